/*
 * Formats a token event into one line and writes it to PushLog at the level that matches the given
 * LogLevel.
 */
package com.pridalio.android.push.audit;

import android.content.Context;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.push.PushLog;

import java.util.Map;

/**
 * Writes a record of a token event (action, push type, user, token and details) to the push log at its level.
 */
public final class PushAuditLogger {
    private static final String TAG = "PushAudit";

    private PushAuditLogger() {
    }

    public static void log(Context context, LogLevel level, String action, String message, String pushType,
                           String userId, String token, Map<String, Object> detail, Throwable throwable) {
        String record = String.format("[%s] %s pushType=%s, userId=%s, token=%s, detail=%s",
            action, message, pushType, userId, token, detail);
        // Levels are compared by priority, so anything at or below DEBUG logs as debug and
        // anything above WARN logs as error. The throwable is passed only at error level.
        if (level.priority() <= LogLevel.DEBUG.priority()) {
            PushLog.d(TAG, record);
        } else if (level.priority() <= LogLevel.INFO.priority()) {
            PushLog.i(TAG, record);
        } else if (level.priority() <= LogLevel.WARN.priority()) {
            PushLog.w(TAG, record);
        } else {
            PushLog.e(TAG, record, throwable);
        }
    }
}
