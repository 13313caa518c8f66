package com.pridalio.android.gamebase.base;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.pridalio.android.gamebase.base.g.ExceptionHandler;
import com.pridalio.android.gamebase.base.g.ExceptionValidator;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

/**
 * Argument and thread checks; each failure goes to the shared handler rather than being thrown
 * here.
 */
public final class Validate {
    /**
     * Every check reports through this shared validator, so whether a failed check throws or is
     * only handled depends on the handler set by report.
     */
    private static ExceptionValidator errorHandler = new ExceptionValidator();

    // --------------------------------------------------------- Static Methods

    /**
     * Set the handler to {@link ExceptionHandler}.
     *
     * @param handler the handler
     */
    public static void report(ExceptionHandler handler) {
        // A null handler is ignored and the current handler stays in place.
        if (handler != null) {
            errorHandler.setHandler(handler);
        }
    }

    /**
     * Checks that the passed object is not <code>null</code>.
     *
     * @param o      o.
     * @param argumentName Name of parameter.
     * A {@link NullPointerException} is reported if o is <code>null</code>.
     */
    public static void checkNotNull(Object o, String argumentName) {
        if (o == null) {
            // The message names the argument, for example "Argument 'context' cannot be null".
            errorHandler.handle(new NullPointerException("Argument '" + argumentName + "' cannot be null"));
        }
    }

    public static void checkNotEmpty(String o, String argumentName) {
        // Both null and empty fail; a blank string such as " " passes.
        if (StringChecks.isNullOrEmpty(o)) {
            errorHandler.handle(new IllegalArgumentException("Argument '" + argumentName + "' cannot be null or empty"));
        }
    }

    public static void checkMapNotEmpty(Map o, String argumentName) {
        // A null map throws NullPointerException here instead of going through the handler.
        if (o.size() == 0) {
            errorHandler.handle(new IllegalArgumentException("Argument '" + argumentName + "' cannot be empty"));
        }
    }

    /**
     * Reports an {@link IllegalStateException} if the method is called on anything but the UI thread.
     *
     * @param message an error string to use in the exception.
     */
    public static void checkUiThread(final String message) {
        // Looper.myLooper() is null on threads without a looper, so those threads count as not the
        // UI thread.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            errorHandler.handle(new IllegalStateException(message));
        }
    }

    /**
     * Reports an {@link IllegalStateException} if the method is not called on the UI thread.
     */
    public static void checkUiThread() {
        checkUiThread("This method should be called from the UI thread.");
    }

    public static void checkNotUiThread(final String message) {
        // The reverse of checkUiThread: a thread without a looper passes, since myLooper() is null
        // there.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            errorHandler.handle(new IllegalStateException(message));
        }
    }

    public static void checkNotUiThread() {
        checkNotUiThread("This method should not be called from the UI thread.");
    }

    public static void checkInternetPermission(Context context) {
        // Defaults to reporting through the handler rather than only logging a warning.
        checkInternetPermission(context, true);
    }

    public static void checkInternetPermission(Context context, boolean shouldThrow) {
        // Execution continues after a reported null, so if the handler does not throw, the next
        // line throws NullPointerException.
        checkNotNull(context, "context");
        // -1 is the value of PackageManager.PERMISSION_DENIED.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == -1) {
            if (shouldThrow) {
                errorHandler.handle(new IllegalStateException("No internet permissions granted for the app, please add <uses-permission android:name=\"android.permission.INTERNET\" /> to your AndroidManifest.xml."));
            } else {
                // With shouldThrow false, a missing permission is only logged and the call returns
                // normally.
                Logger.w("Validate", "No internet permissions granted for the app, please add <uses-permission android:name=\"android.permission.INTERNET\" /> to your AndroidManifest.xml.");
            }
        }
    }

    // -------------------------------------------- Inner Class

    private static class StringChecks {
        public static boolean isNullOrEmpty(CharSequence value) {
            if (value == null) return true;
            // valueOf lets any CharSequence be checked, not only String.
            String valueAsString = String.valueOf(value);
            boolean isEmpty = valueAsString.isEmpty();
            return isEmpty;
        }
    }
}
