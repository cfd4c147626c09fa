/*
 * Lazily creates one process-wide executor with a single worker thread; getInstance uses a
 * double-checked lock so concurrent first calls build only one instance. Tasks run one at a time
 * in submission order, and shutdownNow() interrupts the running task, drops queued ones and clears
 * the instance.
 */
package com.lanririo.guimi.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SingleThreadExecutor {
    private static SingleThreadExecutor instance;
    private static Lock lock = new ReentrantLock();
    private ExecutorService executor;

    private SingleThreadExecutor() {
        super();
        executor = Executors.newSingleThreadExecutor();
    }

    public static SingleThreadExecutor getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                // Second check under the lock, so a thread that waited on it does not replace the
                // instance another thread just built.
                if (instance == null) {
                    instance = new SingleThreadExecutor();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdownNow() {
        // Running tasks are interrupted and queued tasks are not run; a reference taken before
        // this call rejects later tasks.
        executor.shutdownNow();
        instance = null;
    }
}
