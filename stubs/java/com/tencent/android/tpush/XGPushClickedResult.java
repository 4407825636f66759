// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. A notification the user acted on: action type 0 = opened, 2 = cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final long mActionType;
    private final String mCustomContent;

    XGPushClickedResult(long actionType, String customContent) {
        mActionType = actionType;
        mCustomContent = customContent;
    }

    public long getActionType() {
        return mActionType;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + mActionType + ", customContent=" + mCustomContent + "]";
    }
}
