/*
 * Summarizes one chat conversation for a list: the target id, name, icon, status, unread count and
 * the last MessageMode. A record can be built from a message, and markAsUnread and markBack switch
 * its status. The comparator sorts records by the time of their last message.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;
import com.pelvitix.client.android.db.model.MessageMode;

import java.io.Serializable;
import java.util.Comparator;

public class ChatRecordBean implements Serializable{
	
	private static final long serialVersionUID = 793651638292943694L;
	
	@Expose public long id;
	@Expose public String name;
	@Expose public String icon;
	@Expose public int status;
	@Expose public int type; // 0 => 个人 2=> 公众号
	@Expose public int unReadCount;
	@Expose public MessageMode lastMsg;
	
	public ChatRecordBean(){}
	
	/**
	 * Copies the display fields from the message and keeps a reference to the message itself as
	 * lastMsg; id is taken from targetId.
	 */
	public ChatRecordBean(MessageMode message) {
		this.id = message.targetId;
		this.name = message.user;
		this.type = message.type;
		this.icon = message.icon;
		this.status = message.status;
		this.lastMsg = message;
	}
	
	/**
	 * Uses 3, the same value markBack tests on lastMsg.status.
	 */
	public void markAsUnread() {
		status = 3;
	}

	// Restores the status from the last message; an unread last message maps to 4
	public void markBack() {
		if (lastMsg.status == 3) {
			status = 4;
		} else {
			status = lastMsg.status;
		}
		
	}
	
	/**
	 * Orders records by lastMsg.time, newest first: times 1000 and 2000 give 2000 - 1000 = 1000
	 * for compare(a, b), so b comes first. Both records need a non-null lastMsg.
	 */
	public static class ChatRecordComparator implements Comparator<ChatRecordBean> {

		@Override
		public int compare(ChatRecordBean arg0, ChatRecordBean arg1) {
			return (int) (arg1.lastMsg.time - arg0.lastMsg.time);
		}
	}
}
