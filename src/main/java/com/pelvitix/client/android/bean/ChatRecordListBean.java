/*
 * Extends the raw BaseBean, so its result field is typed Object, and adds a separate list of chat
 * records.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChatRecordListBean extends BaseBean implements Serializable{
	
	@Expose
	public List<ChatRecordBean> records;

}
