/*
 * Runs tasks one at a time, in submission order, on a single background thread shared through one
 * lazily built instance.
 */
package com.pelvitix.client.android.controller;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncQueueExecutor implements IExecutor {
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public static AsyncQueueExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final AsyncQueueExecutor INSTANCE = new AsyncQueueExecutor();
    }

    private AsyncQueueExecutor() {
    }

    @Override
    public void execute( final Runnable r ) {
        mExecutor.execute(r);
    }

    @Override
    public void executeDelayed( final Runnable r, long delayed ) {
        // The task joins this queue only when MainThreadExecutor fires it, so its place in line
        // follows firing time, not scheduling time.
        MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                execute(r);
            }
        }, delayed);
    }
}
