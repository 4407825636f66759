/*
 * Represents one chat message in the shape the server sends. It can also be built from a local
 * MessageMode record, so messages from both sources share one form.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.utils.android.AndroidUtil;

import java.io.Serializable;

public class MessageBean implements Serializable {

	private static final long serialVersionUID = -5185086940641791535L;
	
	@Expose public int wxMsgId;
	@Expose public int patientId;
	@Expose public int msgType; 
	@Expose public String msgTypeDesc;
	@Expose public String createTime;
	@Expose public String textContent;
	@Expose public String picUrl;
	@Expose public String patientAvatar;
	@Expose public String patientNickname;
	@Expose public String duration_ms;
	@Expose public String localUrl;
	
	public int isSend;

	public MessageBean() {
	}
	
	/**
	 * Maps local fields to server names: messageId becomes wxMsgId, targetId becomes patientId,
	 * attachment becomes localUrl, and the time in milliseconds becomes a date string through
	 * AndroidUtil. picUrl, msgTypeDesc and duration_ms stay null.
	 */
	public MessageBean(MessageMode msg) {
		this.wxMsgId = msg.messageId;
		this.isSend = msg.isSend;
		this.patientAvatar = msg.icon;
		this.msgType = msg.type;
		this.textContent = msg.msg;
		this.createTime = AndroidUtil.getDateStringFromTimeMills(msg.time);
		this.patientNickname = msg.user;
		this.patientId = msg.targetId;
		this.localUrl = msg.attachment;
	}
}
