package com.pridalio.android.internal;

import android.content.Context;

import com.pridalio.android.ToastLog;
import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastLogger;

import java.util.Map;

/**
 * The SDK libraries' own records (e.g. the IAP jobs' steps and failures, under the tag "toast-iap"):
 * written to the log, and sent with the app's logger once it is initialized.
 */
public class InternalLogger {

    private static volatile InternalLogger instance;

    private final Context context;

    private InternalLogger(Context context) {
        // Only the application context is kept, so the process-wide instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; the contexts of later calls are ignored.
     */
    public static InternalLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (InternalLogger.class) {
                if (instance == null) {
                    instance = new InternalLogger(context);
                }
            }
        }
        return instance;
    }

    public void log(String tag, LogLevel level, String message, Map<String, Object> fields) {
        ToastLog.d(tag, "[" + level + "] " + message + " " + fields + " (" + context.getPackageName() + ")");
        // Until the app's logger is initialized, a record only reaches the local log. It is not
        // kept to be sent later.
        if (ToastLogger.isInitialized()) {
            ToastLogger.log(LogEntry.newBuilder()
                    .setLogType(tag)
                    .setLogLevel(level)
                    .setLogMessage(message)
                    .setUserFields(fields)
                    .build());
        }
    }
}
