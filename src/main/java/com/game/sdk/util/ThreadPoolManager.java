/*
 * Holds one shared cached thread pool. addTask runs each task on an idle thread or a new one, with
 * no queue limit and no cap on threads.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background jobs.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        pool.execute(task);
    }
}
