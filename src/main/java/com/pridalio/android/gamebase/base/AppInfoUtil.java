package com.pridalio.android.gamebase.base;

import android.content.Context;

/**
 * Reads the application's own information from the package manager.
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    /**
     * @return the application label, or null without a context
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        // loadLabel falls back to the package name when the app declares no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
