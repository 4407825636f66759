package com.pelvitix.client.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts runnables to the main thread. The message queue holds them only weakly: the pending ones
 * live in this object, so once its owner (for example an activity) is gone they are dropped
 * instead of keeping it alive.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mPending = Collections.newSetFromMap(new ConcurrentHashMap<Runnable, Boolean>());

    public boolean postDelayed(Runnable r, long delayMillis) {
        Task task = new Task(r, mPending);
        mPending.add(task);
        return mHandler.postDelayed(new WeakRunnable(task), delayMillis);
    }

    private static class Task implements Runnable {
        private final Runnable mRunnable;
        private final Set<Runnable> mPending;

        Task(Runnable runnable, Set<Runnable> pending) {
            mRunnable = runnable;
            mPending = pending;
        }

        @Override
        public void run() {
            if (mPending.remove(this)) mRunnable.run();
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mTask;

        WeakRunnable(Runnable task) {
            mTask = new WeakReference<Runnable>(task);
        }

        @Override
        public void run() {
            Runnable task = mTask.get();
            if (task != null) task.run();
        }
    }
}
