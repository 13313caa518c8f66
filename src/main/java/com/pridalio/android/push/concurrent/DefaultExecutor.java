/*
 * Holds one cached thread pool for the whole process, which grows on demand and reuses idle
 * threads.
 */
package com.pridalio.android.push.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor shared by push background work.
 */
public final class DefaultExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private DefaultExecutor() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
