/*
 * Holds one chat message both as a row of the local MessageMode table, through the ORMLite
 * annotations, and as a Gson object, where @Expose marks the fields that an exposed-only Gson
 * reads and writes. An instance comes from one of three places: the empty constructor, the
 * constructor that copies a MessageBean received from the server, or the Build helper that fills
 * it field by field. Its columns line up with the table that LocalSqliteHelper creates.
 */
package com.pelvitix.client.android.db.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelvitix.client.android.bean.MessageBean;
import com.pelvitix.client.android.utils.android.AndroidUtil;

import java.io.Serializable;

/**
 * 用于存于本地或显示的  *消息/回复*
 */
@DatabaseTable
public class MessageMode implements Serializable {

    /**
     * ORMLite assigns this on insert because of generatedId. Build.setId lets a caller set it for
     * a row that already exists.
     */
    @Expose
    @DatabaseField(generatedId = true)
    public int _id;
    @Expose
    @DatabaseField
    public int type;//消息的种类，比如空消息，文本，图片，声音等
    /**
     * 文件路径.path
     */
    @Expose
    @DatabaseField
    public String attachment;//附件uri
    /**
     * 消息内容. text
     */
    @Expose
    @DatabaseField
    public String msg;
    @Expose
    @DatabaseField
    public long time;//发送时间
    @Expose
    @DatabaseField
    public int status;//收到或发送消息的状态
    @Expose
    @DatabaseField
    public String user;//对方的昵称
    @Expose
    @DatabaseField
    public int targetId;//对方的id
    @Expose
    @DatabaseField
    public int targetType;//对方的种类
    /**
     * Stored as a long, while Build.setFlag takes an int and widens it.
     */
    @Expose
    @DatabaseField
    public long flag;//消息标识
    @Expose
    @DatabaseField
    public String icon;//图标url
    @Expose @DatabaseField public int messageId;
    @Expose @DatabaseField public int isSend; // 0 - received,1- send
    @DatabaseField
    public int display = 0;

    public MessageMode() {
    }

    /**
     * Maps a server MessageBean to a received message, with isSend 0, status 2 and targetType 1
     * fixed. Appending "" to the nickname turns a null patientNickname into the text "null"
     * instead of leaving user null.
     */
    public MessageMode(MessageBean receiveBean) {
        this.messageId = receiveBean.wxMsgId;
        this.isSend = 0;
        this.icon = receiveBean.patientAvatar;
        this.type = receiveBean.msgType;
        this.msg = receiveBean.textContent;
        this.time = AndroidUtil.getTimeMillsFromString(receiveBean.createTime);
        this.status = 2;
        this.user = receiveBean.patientNickname + "";
        this.targetId = receiveBean.patientId;
        this.targetType = 1;
        this.attachment = receiveBean.localUrl;
        // type 3 messages carry their duration as the message text
        if (this.type == 3) {
            this.msg = receiveBean.duration_ms;
        }
    }

    /**
     * Each setter writes into the single instance made in the constructor and returns the builder
     * for chaining. create returns that same instance, so setters called after create still change
     * it, and repeated create calls on one Build return one object.
     */
    public static class Build {
        private MessageMode messageMode;

        public Build() {
            messageMode = new MessageMode();
        }

        public Build setId(int id) {
            messageMode._id = id;
            return this;
        }
        public Build setMessageId(int messageId) {
            messageMode.messageId = messageId;
            return this;
        }

        public Build setFlag(int flag) {
            messageMode.flag = flag;
            return this;
        }

        public Build setSendType(int sendType) {
            messageMode.isSend = sendType;
            return this;
        }

        public Build setType(int type) {
            messageMode.type = type;
            return this;
        }

        public Build setMessage(String message) {
            messageMode.msg = message;
            return this;
        }

        public Build setAttachmentUri(String uri) {
            messageMode.attachment = uri;
            return this;
        }

        public Build setTime(long time) {
            messageMode.time = time;
            return this;
        }

        public Build setStatus(int status) {
            messageMode.status = status;
            return this;
        }

        public Build setUser(String user) {
            messageMode.user = user;
            return this;
        }

        public Build setTargetId(int targetId) {
            messageMode.targetId = targetId;
            return this;
        }

        public Build setTargetType(int targetType) {
            messageMode.targetType = targetType;
            return this;
        }

        public Build setIcon(String url) {
            messageMode.icon = url;
            return this;
        }

        public MessageMode create() {
            return messageMode;
        }
    }

}
