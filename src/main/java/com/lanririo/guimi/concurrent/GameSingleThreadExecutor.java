/*
 * Lazily creates one process-wide executor backed by a single worker thread, so tasks passed to
 * execute run one at a time in submission order. shutdown() stops accepting tasks, lets queued
 * ones finish and clears the instance, so the next getInstance call builds a new executor.
 */
package com.lanririo.guimi.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GameSingleThreadExecutor {
    private static GameSingleThreadExecutor instance;
    private static Lock lock = new ReentrantLock();
    private ExecutorService executor;

    private GameSingleThreadExecutor() {
        super();
        executor = Executors.newSingleThreadExecutor();
    }

    public static GameSingleThreadExecutor getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                instance = new GameSingleThreadExecutor();
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    /**
     * Tasks run in FIFO order on the one worker thread.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        executor.shutdown();
        // Clearing the field makes the next getInstance build a fresh executor.
        instance=null;
    }

}
