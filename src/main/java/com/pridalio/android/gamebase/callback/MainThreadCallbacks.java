/*
 * Both methods post the result to the main looper through a new Handler. Callbacks therefore run
 * later on the main thread, even when the call comes from that thread.
 */
package com.pridalio.android.gamebase.callback;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Delivers results on the main thread; a null callback is ignored.
 */
public class MainThreadCallbacks {

    public static void notifyCallback(final GamebaseCallback callback, final GamebaseException exception) {
        // A null callback returns before any Handler is made, so nothing is posted.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(exception));
    }

    public static <T> void notifyDataCallback(final GamebaseDataCallback<T> callback, final T data,
                                              final GamebaseException exception) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(data, exception));
    }
}
