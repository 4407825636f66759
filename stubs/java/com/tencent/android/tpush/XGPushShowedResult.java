// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. A notification that was shown, with the custom content it carried.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String mCustomContent;

    XGPushShowedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [customContent=" + mCustomContent + "]";
    }
}
