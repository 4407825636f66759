/*
 * Base for request callbacks: empty onStart, onComplete and onFail for subclasses to override,
 * plus a Context kept by the protected constructor.
 */
package com.pelvitix.client.android.controller;

import android.content.Context;

public class Listener<R> {

    protected Context mConText;

    protected Listener(Context context) {
        mConText = context;
    }

    public void onStart(Object... params) {
    }

    public void onComplete(boolean isCache, R result, Object... params) {
    }

    public void onFail(String msg, Object... params) {
    }
}
