package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Toast for Gamebase.
 */
public final class SimpleToast {
    private static final String TAG = "SimpleToast";

    /**
     * It can be called in a thread other than Main Thread.
     *
     * @param context  The context to use.
     * @param message  The text to show.
     * @param duration How long the message will be shown on screen, either {@link Toast#LENGTH_LONG} or {@link Toast#LENGTH_SHORT}.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        // The message text is written to the debug log before the toast is shown.
        Logger.d(TAG, "showToast(" + message + ")");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        };

        // Toasts need a thread with the main Looper; from other threads the toast is posted there
        // and appears later.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
