// Stand-in for XG push (com.tencent.android.tpush), written for this app: only the members its
// callers use. XG's cloud can't be reached, so registerPush polls the server this app talks to
// instead: every xg.pull.interval ms (system property, default 2000) it GETs
// <xg.pull.url>?deviceToken=<token> while the xg.pull.url property is set. The answer is
// {"resultCode":0,"result":{"data":["<custom content JSON>", ...]}}; each entry becomes a
// notification and a broadcast to the app's receiver. Results go to that receiver as broadcasts
// to this package with ACTION_PUSH_MESSAGE or ACTION_FEEDBACK.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class XGPushManager {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_TYPE = "com.tencent.android.tpush.type";
    static final String EXTRA_ERROR_CODE = "com.tencent.android.tpush.errorCode";
    static final String EXTRA_CONTENT = "com.tencent.android.tpush.content";
    static final String EXTRA_ACTION_TYPE = "com.tencent.android.tpush.actionType";
    static final String EXTRA_NOTIFACTION_ID = "com.tencent.android.tpush.notifactionId";
    /** Put by this stand-in's notifications on the launch intent; read by onActivityStarted. */
    static final String EXTRA_CLICKED_CONTENT = "com.tencent.android.tpush.clickedCustomContent";

    static final int TYPE_SHOWED = 1;
    static final int TYPE_TEXT = 2;
    static final int TYPE_REGISTER = 3;
    static final int TYPE_UNREGISTER = 4;
    static final int TYPE_SET_TAG = 5;
    static final int TYPE_DELETE_TAG = 6;
    static final int TYPE_CLICKED = 7;

    private static final String TAG = "XGPushStandIn";
    private static final String PREFS = "xg_push_stand_in";
    private static final AtomicInteger sNotificationId = new AtomicInteger();
    private static Thread sPoller;
    private static String sPollerToken;

    /**
     * The result of opening one of this stand-in's notifications, if that is how the activity was
     * started; the extra is removed so the same intent is not handled twice. Else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CLICKED_CONTENT)) {
            return null;
        }
        String customContent = intent.getStringExtra(EXTRA_CLICKED_CONTENT);
        intent.removeExtra(EXTRA_CLICKED_CONTENT);
        send(activity, ACTION_FEEDBACK, TYPE_CLICKED, customContent);
        return new XGPushClickedResult(0L, customContent);
    }

    /**
     * Reports this install's token to the receiver and starts polling for pushes.
     */
    public static void registerPush(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        send(app, ACTION_FEEDBACK, TYPE_REGISTER, token);
        synchronized (XGPushManager.class) {
            // Another install (a new token) takes over the delivery.
            if (sPoller != null && !token.equals(sPollerToken)) {
                sPoller.interrupt();
                sPoller = null;
            }
            if (sPoller == null) {
                final String deviceToken = token;
                sPollerToken = token;
                sPoller = new Thread("xg-push-poller") {
                    @Override
                    public void run() {
                        poll(app, deviceToken, this);
                    }
                };
                sPoller.setDaemon(true);
                sPoller.start();
            }
        }
    }

    /**
     * Takes back a notification this stand-in showed.
     */
    public static void cancelNotifaction(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Stops polling and reports success to the receiver.
     */
    public static void unregisterPush(Context context) {
        synchronized (XGPushManager.class) {
            if (sPoller != null) {
                sPoller.interrupt();
                sPoller = null;
            }
        }
        send(context, ACTION_FEEDBACK, TYPE_UNREGISTER, null);
    }

    private static synchronized boolean isPolling(Thread thread) {
        return sPoller == thread;
    }

    private static void poll(Context app, String token, Thread self) {
        OkHttpClient client = new OkHttpClient();
        while (isPolling(self)) {
            try {
                Thread.sleep(Long.getLong("xg.pull.interval", 2000L));
            } catch (InterruptedException e) {
                return;
            }
            String url = System.getProperty("xg.pull.url");
            if (url == null || !isPolling(self)) {
                continue;
            }
            try {
                Response response = client.newCall(new Request.Builder().url(url + "?deviceToken=" + token).build()).execute();
                JSONObject answer = new JSONObject(response.body().string());
                if (answer.optInt("resultCode", -1) != 0) {
                    continue;
                }
                JSONArray data = answer.getJSONObject("result").getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    showNotification(app, data.getString(i));
                }
            } catch (Exception e) {
                Log.w(TAG, "push pull failed", e);
            }
        }
    }

    private static void showNotification(Context app, String customContent) {
        int id = sNotificationId.incrementAndGet();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()))
                .setAutoCancel(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.putExtra(EXTRA_CLICKED_CONTENT, customContent);
            builder.setContentIntent(PendingIntent.getActivity(app, id, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        send(app, new Intent(ACTION_PUSH_MESSAGE).putExtra(EXTRA_NOTIFACTION_ID, id), TYPE_SHOWED, customContent);
    }

    private static void send(Context context, String action, int type, String content) {
        send(context, new Intent(action), type, content);
    }

    private static void send(Context context, Intent intent, int type, String content) {
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CONTENT, content);
        if (type == TYPE_CLICKED) {
            intent.putExtra(EXTRA_ACTION_TYPE, 0L);
        }
        context.sendBroadcast(intent);
    }
}
