package com.pridalio.android.gamebase.base;

/**
 * Thrown when a provider or adapter class cannot be loaded.
 */
public class UnsupportedProviderException extends Exception {

    public UnsupportedProviderException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, as PushableLoader does for reflection errors.
     */
    public UnsupportedProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
