/*
 * Holds a user's QR code: its content text and the URL of its picture.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class QRCodeBean {
	
	@Expose
	public int userId;
	
	@Expose
	public String content;

	@Expose
	public String picUrl;
}
