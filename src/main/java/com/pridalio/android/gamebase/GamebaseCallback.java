package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Callback for a request that returns no data; the exception is null on success.
 */
public interface GamebaseCallback {

    /**
     * When delivered through MainThreadCallbacks, this runs on the main thread.
     */
    void onCallback(GamebaseException exception);
}
