/*
 * Declares a static reentrant lock and a per-instance single-thread executor; the constructor is
 * private and no methods are declared.
 */
package com.garvatix.forever.connect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SingleThreadExecutor {

    private static Lock lock = new ReentrantLock();

    private  ExecutorService executor = Executors.newSingleThreadExecutor();

    private SingleThreadExecutor() {

    }


}
