package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' pending result (see GoogleApiClient): the result is there at once.
 */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
