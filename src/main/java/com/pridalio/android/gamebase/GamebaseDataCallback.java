package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Callback for a request that returns data; the exception is null on success.
 */
public interface GamebaseDataCallback<T> {

    /**
     * When delivered through MainThreadCallbacks, this runs on the main thread.
     */
    void onCallback(T data, GamebaseException exception);
}
