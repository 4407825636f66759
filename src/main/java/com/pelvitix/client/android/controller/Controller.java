/*
 * Carries the account, a weakly held listener and the call parameters for one request.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.account.Account;

import java.lang.ref.WeakReference;

public class Controller {

    /**
     * The reference is weak, so holding a Controller does not keep the listener, or its Context,
     * from being collected; getListener then returns null.
     */
    private WeakReference<Listener<?>> mListener;
    private Account mAccount;
    private Object[] mParams;

    public Object[] getParams() {
        return mParams;
    }

    public Listener<?> getListener() {
        return null != mListener ? mListener.get() : null;
    }

    public void clearListener() {
        if (null != mListener) {
            mListener.clear();
            mListener = null;
        }
    }

    public Account getAccount() {
        return mAccount;
    }

    public Controller(Account account, Listener<?> listener, Object... params) {
        mAccount = account;
        mListener = new WeakReference<Listener<?>>(listener);
        // The varargs array is kept as given, not copied.
        mParams = params;
    }

}
