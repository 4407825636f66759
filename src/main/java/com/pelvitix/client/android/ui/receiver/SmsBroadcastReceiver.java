/*
 * Pulls a six-digit verification code out of an incoming SMS and hands it to the callback given to
 * the constructor. Only the first decoded message is examined, and only when its body contains
 * SMS_KEY. The first six-digit match goes to onVerifyCodeGet, and with a null callback the match
 * is dropped.
 */
package com.pelvitix.client.android.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface CallBack {
        void onVerifyCodeGet(String verifyCode);
    }

    private CallBack mCallBack;

    public SmsBroadcastReceiver(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * find() returns the first six consecutive digits, so a longer run such as "12345678" yields
     * "123456".
     */
    public static final String regex = "\\d{6}";
    public static final String SMS_CHANEL = "10690000000000000";
    public static final String SMS_KEY = "千诺医生";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The "pdus" extra holds one raw byte array per message part, and each is decoded in
            // the loop below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];

            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            // 只处理第一条短信
            if (0 < messages.length) {
                SmsMessage message = messages[0];
                message.getDisplayOriginatingAddress();
                content = message.getMessageBody();
                if (!TextUtils.isEmpty(content) &&content.contains(SMS_KEY)) {
                    Pattern p = Pattern.compile(regex);
                    Matcher matcher = p.matcher(content);
                    if (matcher.find() && mCallBack != null)
                        mCallBack.onVerifyCodeGet(matcher.group());
                }
            }
        }
    }

}
