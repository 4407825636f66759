/*
 * Carries the mobile number for which a verification code is requested.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class GetVerifyCodeBean {
	@Expose
	public String mobileNum;
}
