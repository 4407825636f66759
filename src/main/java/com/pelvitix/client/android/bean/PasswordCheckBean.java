/*
 * Sends a mobile number with a credential and its expireTime, the same pair that LoginBean holds.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class PasswordCheckBean {
	@Expose
	public String mobileNum;

	@Expose
	public String credential;

	@Expose
	public String expireTime;
}
