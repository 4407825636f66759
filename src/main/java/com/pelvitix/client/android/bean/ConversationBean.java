/*
 * Links a user and a patient in one conversation, with a message id, a numeric createTime and a
 * userToPatient value, all read as exposed JSON fields.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class ConversationBean {

	@Expose
	public int conversationId;
	
	@Expose
	public int userId;
	
	@Expose
	public int patientId;
	
	@Expose
	public int msgId;
	
	@Expose
	public long createTime;
	
	@Expose
	public int userToPatient;
	
}
