/*
 * Application subclass that runs the base startup, names the temporary directory for the base
 * class and overrides its exception hook with no action.
 */
package com.pelvitix.client.android.ui;

import com.pelvitix.client.android.BaseApplication;

public class QNApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        
    }

    @Override
    public String getTmpDirName() {
        return "Guahao";
    }

    @Override
    protected void uncaughtWxception(Throwable ex) {
       
    }

}
