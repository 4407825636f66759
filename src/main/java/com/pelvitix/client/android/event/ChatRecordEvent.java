/*
 * Carries a ChatRecordBean and an error code as one event. The constructors set either one, both
 * or neither, and an unset errorCode stays 0.
 */
package com.pelvitix.client.android.event;

import com.pelvitix.client.android.bean.ChatRecordBean;

public class ChatRecordEvent {
    public ChatRecordBean chatRecordBean;
    public int errorCode;

    public ChatRecordEvent() {
    }

    public ChatRecordEvent(ChatRecordBean chatRecordBean) {
        this.chatRecordBean = chatRecordBean;
    }

    public ChatRecordEvent(ChatRecordBean chatRecordBean, int errorCode) {
        this.chatRecordBean = chatRecordBean;
        this.errorCode = errorCode;
    }
}
