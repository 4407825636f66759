/*
 * Holds one hospital comment, keyed by id: the author's nickname, the text and a time string.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HospitalCommentBean implements Serializable {

	private static final long serialVersionUID = 3571143149016135212L;
	
	@Expose public long id;
	@Expose public String nickName;
	@Expose public String content;
	@Expose public String time;
	
}
