/*
 * Holds a user's profile read from JSON, with gender stored as a string that two helpers decode.
 */
package com.pelvitix.client.android.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class UserBean {

	@Expose
	public long userId;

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
	public String licenceId;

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

	/**
	 * Returns true only for gender "1"; null, empty or other values give false, so isBoy and
	 * isGirl can both be false.
	 */
	public boolean isBoy() {
		return !(TextUtils.isEmpty(gender)) && "1".equals(gender);
	}

	/**
	 * Matches only "0", in the same way isBoy matches "1".
	 */
	public boolean isGirl() {
		return !(TextUtils.isEmpty(gender)) && "0".equals(gender);
	}
}
