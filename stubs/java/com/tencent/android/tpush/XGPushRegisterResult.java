// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. The outcome of registerPush: the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String mToken;

    XGPushRegisterResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + mToken + "]";
    }
}
