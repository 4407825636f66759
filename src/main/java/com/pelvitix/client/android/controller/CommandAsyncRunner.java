/*
 * Runs submitted tasks on a fixed pool of five threads, shared through one lazily built instance.
 * When all five threads are busy, further tasks wait in the pool's unbounded queue.
 */
package com.pelvitix.client.android.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandAsyncRunner {

    private ExecutorService mExecutorService;

    public static CommandAsyncRunner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CommandAsyncRunner() {
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public void putCommand(String description, final Runnable runnable) {
        mExecutorService.execute(runnable);
    }

    private static class SingletonHolder {
        public static final CommandAsyncRunner INSTANCE = new CommandAsyncRunner();
    }

}
