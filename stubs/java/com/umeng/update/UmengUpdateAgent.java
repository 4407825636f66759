// Stand-in for UMeng update (com.umeng.update), written for this app: only the members its
// callers use. There is no update server here, so every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * Posts the answer to the main thread after this call has returned. The listener is read at
     * delivery time, so one set right after this call still hears it.
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /**
     * Nothing to show: this stand-in never reports an update.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
    }
}
