package com.pridalio.android.toastgb.iap;

/**
 * Thrown when a purchase is requested while the previous one has not finished.
 */
public class ToastGbInProgressException extends Exception {

    /**
     * This is a checked exception, so callers must handle a purchase that is already in progress.
     */
    public ToastGbInProgressException(String message) {
        super(message);
    }
}
