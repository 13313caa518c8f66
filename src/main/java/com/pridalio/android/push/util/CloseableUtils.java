package com.pridalio.android.push.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {

    private CloseableUtils() {
    }

    /** Closes the closeable if there is one, ignoring a failure to close. */
    public static void closeSafety(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed. A runtime exception from close still propagates.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
