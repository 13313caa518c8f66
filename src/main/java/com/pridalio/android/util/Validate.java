/*
 * Guards that throw instead of returning a result. The argument checks throw
 * IllegalArgumentException for a null, or for a null or empty string. The thread checks throw
 * IllegalStateException when the current looper is, or is not, the main looper, as required.
 */
package com.pridalio.android.util;

/**
 * Argument and thread checks of the Toast libraries.
 */
public final class Validate {

    private Validate() {
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Rejects both null and "" through TextUtil.isEmpty; a whitespace-only string passes because
     * only its length is checked.
     */
    public static void notNullOrEmpty(String value, String message) {
        if (TextUtil.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void runningOnUiThread() {
        runningOnUiThread("This method should be called from the UI thread.");
    }

    public static void runningOnUiThread(String message) {
        if (!UiThreadHelper.isOnUiThread()) {
            throw new IllegalStateException(message);
        }
    }

    public static void runningNotOnUiThread() {
        if (UiThreadHelper.isOnUiThread()) {
            throw new IllegalStateException("This method should not be called from the UI thread.");
        }
    }
}
