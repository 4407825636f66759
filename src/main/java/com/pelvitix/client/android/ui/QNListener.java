/*
 * Generic request listener that passes start, completion and failure callbacks straight to the
 * base Listener and adds one behaviour. When a failure carries the exact password-change message,
 * it shows a dialog that sends the user to the logout flow in MainActivity, using the base class's
 * context.
 */
package com.pelvitix.client.android.ui;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.controller.Listener;
import com.pelvitix.client.android.ui.main.MainActivity;

public class QNListener<R> extends Listener<R>{

    public QNListener(Context c) {
        super(c);
    }
    
    @Override
    public void onStart(Object... params) {
        super.onStart(params);
    }

    @Override
    public void onComplete(boolean isCache, R result, Object... params) {
        super.onComplete(isCache, result, params);
    }

    @Override
    public void onFail(String msg, Object... params) {
        super.onFail(msg, params);
        // The server reports a changed password with this message; the user has to log in again
        if(!TextUtils.isEmpty(msg) && "[*--password change*--]".equals(msg)){
            showDialog();
        }
    }

    /**
     * The title, message and button text are fixed strings, so this dialog looks the same wherever
     * the listener is used.
     */
    private void showDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mConText);
        builder.title("重新登录");
        builder.contentSize(14);
        builder.contentAlignment(Alignment.CENTER);
        builder.content("您的帐号密码已修改,请重新登录！");
        builder.positiveText("登录");
        builder.callback(new MaterialDialog.SimpleCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                // This positive callback is the dialog's only action; no negative button is set.
                MainActivity.displayForLogout(mConText);
            }
        });
        builder.build().show();
    }

}
