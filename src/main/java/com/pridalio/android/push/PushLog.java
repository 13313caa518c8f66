/*
 * Forwards push-module messages to ToastLog level by level, keeping the caller's tag.
 */
package com.pridalio.android.push;

import android.util.Log;

import com.pridalio.android.ToastLog;

/**
 * Thin pass-through so push code logs through ToastLog with its tags.
 */
public class PushLog {

    public static void d(String tag, String message) {
        ToastLog.d(tag, message);
    }

    public static void i(String tag, String message) {
        ToastLog.i(tag, message);
    }

    public static void w(String tag, String message) {
        ToastLog.w(tag, message);
    }

    public static void e(String tag, String message) {
        ToastLog.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        // The stack trace is appended after a newline so it goes through ToastLog's single-string
        // method; a null throwable logs the message alone.
        ToastLog.e(tag, throwable != null ? message + "\n" + Log.getStackTraceString(throwable) : message);
    }
}
