package com.pridalio.android.push.analytics;

import android.content.Context;

/**
 * Push analytics: holds the application context that its records are made with.
 */
public final class ToastPushAnalytics {
    private static Context applicationContext;

    private ToastPushAnalytics() {
    }

    public static synchronized void initialize(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        applicationContext = context.getApplicationContext();
    }
}
