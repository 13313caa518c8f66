/*
 * Filters logcat output by one process-wide threshold. Each method writes only when the threshold
 * is at or below its own priority, and the threshold starts at WARN.
 */
package com.pridalio.android;

import android.util.Log;

/**
 * Logcat output of the Toast libraries; messages below the level set are dropped.
 */
public class ToastLog {

    private static int logLevel = Log.WARN;

    private ToastLog() {
    }

    /**
     * Takes an android.util.Log priority. For example, Log.ERROR lets only e() through, while
     * Log.VERBOSE lets all four through.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }
}
