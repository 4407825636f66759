/*
 * Holds a user's login data: profile fields like those in UserBean, plus loginId, loginType, a
 * string userId, licenceId, and a credential with its expireTime.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class LoginBean {
	
	@Expose
	public long loginId;
	
	@Expose
	public String loginName;
	
	@Expose
	public String avatar;
	
	@Expose
	public String avatarSmall;
	
	@Expose
	public String mobileNum;
	
	@Expose
	public String department;
	
	@Expose
	public String hospital;
	
	@Expose
	public String gender;
	
	@Expose
	public String scheduleFlag;
	
	@Expose
	public int loginType;
	
	@Expose
	public String userId;
	
	@Expose
	public String licenceId;
	
	/**
	 * PasswordCheckBean carries the same credential and expireTime pair together with a mobile
	 * number.
	 */
	@Expose
	public String credential;
	
	@Expose
	public String expireTime;
	
	@Expose
	public String name;
	
	@Expose
	public String nickName;
	
	@Expose
	public String title;
	
	@Expose
	public String personalPage;
	
	@Expose
	public String description;
	
	@Expose
	public String goodAt;
	
}
