/*
 * Holds a cached thread pool and a five-thread scheduled pool, both created when the private
 * constructor runs.
 */
package com.lanririo.guimi.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadExecutor {
    private static Lock lock = new ReentrantLock();
    private ExecutorService cachedExecutor;
    private ScheduledExecutorService scheduledExecutor;

    private ThreadExecutor() {
        super();
        cachedExecutor = Executors.newCachedThreadPool();
        // The scheduled pool keeps five core threads.
        scheduledExecutor = Executors.newScheduledThreadPool(5);
    }

}
