package com.pelvitix.client.android.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvitix.client.android.BaseApplication;

/**
 * Hands a phone number or a url to the system apps.
 */
public class ActionUtil {

    /**
     * 打开拨号界面. The number is only dialled, the user still has to press call.
     */
    public static void call_phone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * 用浏览器打开. No Context is given, so the application starts it in a new task.
     */
    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.app.startActivity(intent);
    }
}
