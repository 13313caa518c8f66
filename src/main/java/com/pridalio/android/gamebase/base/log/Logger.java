/*
 * Static logging facade that sends each message to every non-null Loggable registered under a key.
 * A logcat sink is registered under LOGCAT when the class loads. Each sink decides through
 * isLoggable whether a priority passes the shared threshold sLevel, which starts at WARN. Any
 * non-empty sink prefix is prepended as "[prefix] " before the sink prints. The v, d, i, w, e and
 * wtf helpers only fix the priority and forward to println.
 */
package com.pridalio.android.gamebase.base.log;

import android.text.TextUtils;

import java.util.HashMap;

public class Logger {

    /**
     * These values equal android.util.Log's priority constants, so LogcatLoggable can pass them
     * straight to Log.println.
     */
    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;
    public final static int ASSERT = 7;

    public final static String LOGCAT = "LogCat";

    /**
     * Adding a sink under an existing key replaces the earlier sink.
     */
    private static HashMap<String, Loggable> sLogs = new HashMap<>();

    static {
        // This runs after sLogs is initialized because static initializers execute in textual
        // order.
        addLoggable(LOGCAT, new LogcatLoggable());
    }

    private static int sLevel = WARN;

    public static void setMessagePrefix(String key, String prefix) {
        // An unknown key, or a key mapped to null, leaves every sink unchanged and raises nothing.
        if (sLogs.containsKey(key) == false) {
            return;
        }

        Loggable loggable = sLogs.get(key);
        if (loggable == null) {
            return;
        }

        loggable.setMessagePrefix(prefix);
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void addLoggable(String key, Loggable loggable) {
        sLogs.put(key, loggable);
    }

    public static Loggable removeLoggable(String key) {
        return sLogs.remove(key);
    }

    public static void println(int priority, String tag, String message, Throwable tr) {
        // HashMap iteration order is unspecified, so sinks receive the same message in no fixed
        // order.
        for (String key : sLogs.keySet()) {
            Loggable loggable = sLogs.get(key);
            if (loggable == null) {
                continue;
            }

            if (loggable.isLoggable(sLevel, priority) == false) {
                continue;
            }

            String prefix = loggable.getMessagePrefix();
            String prefixedMessage = message;
            // Example: prefix "Game" with message "ok" gives "[Game] ok"; a null message with that
            // prefix becomes "[Game] null" through string concatenation.
            if (!TextUtils.isEmpty(prefix)) {
                prefixedMessage = "[" + prefix + "] " + message;
            }

            loggable.println(priority, tag, prefixedMessage, tr);
        }
    }

    public static void println(int priority, String tag, String message) {
        println(priority, tag, message, null);
    }

    public static void v(String tag, String message, Throwable tr) {
        println(VERBOSE, tag, message, tr);
    }

    public static void v(String tag, String message) {
        v(tag, message, null);
    }

    public static void d(String tag, String message, Throwable tr) {
        println(DEBUG, tag, message, tr);
    }

    public static void d(String tag, String message) {
        d(tag, message, null);
    }

    public static void i(String tag, String message, Throwable tr) {
        println(INFO, tag, message, tr);
    }

    public static void i(String tag, String message) {
        i(tag, message, null);
    }

    public static void w(String tag, String message, Throwable tr) {
        println(WARN, tag, message, tr);
    }

    public static void w(String tag, String message) {
        w(tag, message, null);
    }

    /**
     * With no prefix, LogcatLoggable turns the null message into an empty string and then appends
     * the stack trace.
     */
    public static void w(String tag, Throwable tr) {
        w(tag, null, tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        println(ERROR, tag, message, tr);
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void wtf(String tag, String message, Throwable tr) {
        println(ASSERT, tag, message, tr);
    }

    public static void wtf(String tag, String message) {
        wtf(tag, message, null);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }
}
