/*
 * Wraps a MessageMode and an error code in one event. errorCode stays 0 unless the two-argument
 * constructor sets it.
 */
package com.pelvitix.client.android.event;

import com.pelvitix.client.android.db.model.MessageMode;

public class MessageEvent {
    public MessageMode messageMode;
    public int errorCode;

    public MessageEvent() {
    }

    public MessageEvent(MessageMode messageMode) {
        this.messageMode = messageMode;
    }

    public MessageEvent(MessageMode messageMode, int errorCode) {
        this.messageMode = messageMode;
        this.errorCode = errorCode;
    }
}
