// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. The app's receiver extends it; onReceive turns the broadcasts that XGPushManager
// sends into the callbacks. The manifest declares the subclass for XGPushManager.ACTION_PUSH_MESSAGE
// and XGPushManager.ACTION_FEEDBACK.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(XGPushManager.EXTRA_TYPE, -1);
        int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
        String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if (type == XGPushManager.TYPE_SHOWED) {
                onNotifactionShowedResult(context, new XGPushShowedResult(content, intent.getIntExtra(XGPushManager.EXTRA_NOTIFACTION_ID, 0)));
            } else if (type == XGPushManager.TYPE_TEXT) {
                onTextMessage(context, new XGPushTextMessage(content));
            }
        } else if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            switch (type) {
                case XGPushManager.TYPE_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(content));
                    break;
                case XGPushManager.TYPE_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case XGPushManager.TYPE_SET_TAG:
                    onSetTagResult(context, errorCode, content);
                    break;
                case XGPushManager.TYPE_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, content);
                    break;
                case XGPushManager.TYPE_CLICKED:
                    onNotifactionClickedResult(context,
                            new XGPushClickedResult(intent.getLongExtra(XGPushManager.EXTRA_ACTION_TYPE, 0L), content));
                    break;
            }
        }
    }
}
