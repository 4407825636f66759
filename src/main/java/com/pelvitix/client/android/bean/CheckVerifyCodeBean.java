/*
 * Pairs a mobile number with the registration code to check, both as exposed JSON fields.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class CheckVerifyCodeBean {
	@Expose
	public String mobileNum;
	
	@Expose
	public String regCode;
}
