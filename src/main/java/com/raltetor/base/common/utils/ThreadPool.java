/*
 * Lazily builds one fixed-size executor that every caller shares.
 */
package com.raltetor.base.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService multipleThreadPool;

    /**
     * One shared pool for background work, made on first use.
     */
    public static synchronized ExecutorService getMultipleThreadPool() {
        // The getter is synchronized, so two threads can't each create a pool. Size is cores plus
        // one, e.g. 9 threads on 8 cores.
        if (multipleThreadPool == null) {
            multipleThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return multipleThreadPool;
    }
}
