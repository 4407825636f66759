/*
 * Runs commands one by one on a single daemon thread that the lazily built instance starts in its
 * constructor. putCommand wraps each runnable in a Command stamped with a rising sequence number
 * and puts it in a priority queue. The thread takes from the head, so foreground commands go
 * before background ones, and equal ones go in the order they were put.
 */
package com.pelvitix.client.android.controller;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class CommandQueueRunner implements Runnable {

    private final BlockingQueue<Command> mCommands;

    /**
     * Holds the sequence counter; getAndIncrement keeps the numbers distinct even when several
     * threads call putCommand at once.
     */
    private final AtomicLong mSequence = new AtomicLong();

    private Thread mThread;

    public static CommandQueueRunner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CommandQueueRunner() {
        mCommands = new PriorityBlockingQueue<Command>();
        mThread = new Thread(this);
        mThread.setName("CommandQueueRunner");
        // The thread is a daemon, so this endless loop does not keep the process alive.
        mThread.setDaemon(true);
        mThread.start();
    }

    private static class SingletonHolder {
        public static final CommandQueueRunner INSTANCE = new CommandQueueRunner();
    }

    public void clearQueue() {
        // Drops only commands still waiting; a command already taken keeps running.
        mCommands.clear();
    }

    @Override
    public void run() {
        // This runs on the queue thread itself, so the background priority applies to every
        // command.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a command is queued; an interrupt during the wait is caught below,
                // and the loop then waits again.
                Command command = mCommands.take();
                if (command != null) {
                    // Commands run on the queue thread; a runtime exception from one is caught
                    // below, so the loop goes on and later commands still run.
                    command.runnable.run();
                }
            } catch (InterruptedException e) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    protected void putCommand(String description, Runnable runnable) {
        putCommand(description, runnable, false);
    }

    protected void putCommand(String description, Runnable runnable, boolean isForeground) {
        Exception exception = null;
        // Allows ten tries: attemptsLeft goes 9, 8 and down to 0 on those tries. On the eleventh
        // pass it is -1, so an Error wrapping the last InterruptedException is thrown.
        int attemptsLeft = 10;
        while (true) {
            attemptsLeft--;
            if (attemptsLeft < 0) {
                throw new Error(exception);
            }
            try {
                Command command = new CommandQueueRunner.Command();
                command.runnable = runnable;
                command.description = description;
                command.isForeground = isForeground;
                command.sequence = mSequence.getAndIncrement();
                mCommands.put(command);
                return;
            } catch (InterruptedException e) {
                exception = e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private static class Command implements Comparable<Command> {
        public String description;
        public Runnable runnable;
        boolean isForeground;
        long sequence;

        @Override
        public int compareTo(Command o) {
            // Example: a foreground command with sequence 7 against a background one with sequence
            // 3 returns -1 here, so the foreground command leaves the queue first even though it
            // was put later.
            if (o.isForeground && !isForeground) {
                return 1;
            } else if ((!o.isForeground && isForeground)) {
                return -1;
            }
            // Equal priority: the command queued first runs first.
            return sequence < o.sequence ? -1 : (sequence == o.sequence ? 0 : 1);
        }
    }
}
