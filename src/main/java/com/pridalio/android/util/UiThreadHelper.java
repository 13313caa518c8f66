package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public final class UiThreadHelper {

    private UiThreadHelper() {
    }

    public static boolean isOnUiThread() {
        // Compares loopers, so a background thread without a looper counts as not on the UI
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task now when called on the UI thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            // A posted task runs later, after the caller has returned.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
