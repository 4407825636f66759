/*
 * Runs tasks on a cached pool of background-priority threads, shared through one lazily built
 * instance. A delayed task first waits on MainThreadExecutor and is only then submitted to this
 * pool, so the waiting and the work happen on different threads.
 */
package com.pelvitix.client.android.controller;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncExecutor implements IExecutor{
    /**
     * A cached pool reuses idle threads and makes new ones on demand with no upper limit, so many
     * submitted tasks can run in parallel.
     */
    private Executor mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread( final Runnable r ) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    // The priority is set inside the new thread because
                    // Process.setThreadPriority(int) acts on the calling thread, and it is set
                    // before r, the pool's own runnable, starts.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "AsyncExecutor Runnable");
        }
    });

    public static AsyncExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final AsyncExecutor INSTANCE = new AsyncExecutor();
    }

    private AsyncExecutor() {
    }

    @Override
    public void execute( final Runnable r ) {
        mExecutor.execute(r);
    }

    @Override
    public void executeDelayed( final Runnable r, long delayed ) {
        MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                execute(r);
            }
        }, delayed);
    }
}
