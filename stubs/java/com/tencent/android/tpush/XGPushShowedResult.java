// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. A notification that was shown, with the custom content it carried.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String mCustomContent;
    private final int mNotifactionId;

    XGPushShowedResult(String customContent, int notifactionId) {
        mCustomContent = customContent;
        mNotifactionId = notifactionId;
    }

    /** The id XGPushManager.cancelNotifaction takes the notification back by. */
    public int getNotifactionId() {
        return mNotifactionId;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [customContent=" + mCustomContent + "]";
    }
}
