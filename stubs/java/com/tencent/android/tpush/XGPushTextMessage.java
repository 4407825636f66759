// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. A pass-through message, as the receiver decodes it from a broadcast.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String mCustomContent;

    XGPushTextMessage(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [customContent=" + mCustomContent + "]";
    }
}
