/*
 * An Executor that can also run a task after a delay.
 */
package com.pelvitix.client.android.controller;

import java.util.concurrent.Executor;

public interface IExecutor extends Executor {

    void execute( final Runnable r );

    void executeDelayed(Runnable r, long delayed);
}
