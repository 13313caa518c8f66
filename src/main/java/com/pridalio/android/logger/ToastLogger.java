/*
 * Static facade holding the process-wide logger. initialize builds a LoggerConfiguration from the
 * app's settings, registers a Logger for that key with LoggerManager and, when asked, installs a
 * default uncaught-exception handler. Every other logging call delegates to the logger and throws
 * IllegalStateException before initialize. The crash handler sends a FATAL "CRASH" record
 * synchronously, then hands the throwable to the handler installed before it.
 */
package com.pridalio.android.logger;

import android.util.Log;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.util.Validate;

/**
 * The app's logger: one Logger for the configured app key and, when enabled, the crash reporter
 * that sends an uncaught exception as a FATAL "CRASH" record before the app goes down.
 */
public final class ToastLogger {

    private static volatile Logger logger;
    private static volatile CrashDataAdapter crashDataAdapter;

    private ToastLogger() {
    }

    /**
     * @throws IllegalArgumentException when the configuration or its app key is missing.
     * @throws IllegalStateException    when ToastLogger (or a logger of that app key) exists.
     */
    public static synchronized void initialize(ToastLoggerConfiguration configuration) {
        Validate.notNull(configuration, "Configuration cannot be null.");
        // Checked under the class lock, so two racing initialize calls cannot both create a
        // logger.
        if (logger != null) {
            throw new IllegalStateException("ToastLogger has already been initialized.");
        }
        LoggerConfiguration loggerConfiguration = new LoggerConfiguration.Builder()
                .setAppKey(configuration.getAppKey())
                .setServiceZone(configuration.getServiceZone())
                .build();
        // The field is assigned only once newLogger returns, so a failure there leaves
        // isInitialized false.
        logger = LoggerManager.getInstance().newLogger(ToastSdk.getApplicationContext(), loggerConfiguration);
        if (configuration.isEnabledCrashReporter()) {
            installCrashReporter(logger);
        }
    }

    public static boolean isInitialized() {
        return logger != null;
    }

    public static void log(LogEntry logEntry) {
        checkInitialized().log(logEntry);
    }

    public static void setUserField(String field, Object value) {
        checkInitialized().setUserField(field, value);
    }

    public static void setLoggerListener(ToastLoggerListener listener) {
        checkInitialized().setLoggerListener(listener);
    }

    public static void setCrashDataAdapter(CrashDataAdapter adapter) {
        // Needs no initialize: the crash handler reads the adapter when the crash happens, so an
        // adapter set later still applies.
        crashDataAdapter = adapter;
    }

    private static Logger checkInitialized() {
        Logger current = logger;
        if (current == null) {
            throw new IllegalStateException("ToastLogger is not initialized.");
        }
        return current;
    }

    private static void installCrashReporter(final Logger crashLogger) {
        // Captured before it is replaced, so the earlier handler still runs after the crash record
        // is out.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashDataAdapter adapter = crashDataAdapter;
                // Blocks the crashing thread for up to five seconds so the record can leave before
                // the process goes down.
                crashLogger.sendAndWait(LogEntry.newBuilder()
                        .setLogType("CRASH")
                        .setLogLevel(LogLevel.FATAL)
                        .setLogMessage(Log.getStackTraceString(throwable))
                        .setUserFields(adapter != null ? adapter.getUserFields() : null)
                        .build());
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
