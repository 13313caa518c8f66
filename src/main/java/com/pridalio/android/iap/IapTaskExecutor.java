/*
 * Queues IapTasks on one worker thread, so they run strictly one at a time in the order submitted,
 * and their callbacks run on that worker rather than on the caller's thread.
 */
package com.pridalio.android.iap;

import com.pridalio.android.function.BiConsumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs IAP steps one after another on a background thread.
 */
public class IapTaskExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> void execute(final IapTask<T> task, final BiConsumer<IapResult, T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(callback);
            }
        });
    }

    public void shutdownNow() {
        // Interrupts the running task and drops the queued ones, whose callbacks then never run.
        executor.shutdownNow();
    }
}
