package com.pelvitix.client.android.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs each task on the main thread.
 */
public class MainThreadExecutor implements IExecutor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    private MainThreadExecutor() {
    }

    @Override
    public void execute( final Runnable r ) {
        mHandler.post(r);
    }

    @Override
    public void executeDelayed( final Runnable r, long delayed ) {
        mHandler.postDelayed(r, delayed);
    }
}
