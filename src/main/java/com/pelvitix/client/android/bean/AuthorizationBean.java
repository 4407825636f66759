/*
 * Describes an authorization entry for a user, pairing a photo path with an integer authState read
 * from JSON.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class AuthorizationBean {

	@Expose
	public int authId;
	
	@Expose
	public int userId;
	
	@Expose
	public String photoPath;

	@Expose
	public int authState;

}
