package com.pridalio.android.gamebase.base;

import android.content.Context;

public class AppInfoUtil {

    /**
     * The application label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
