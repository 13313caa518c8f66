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
        switch (level) {
            case DEBUG:
                PushLog.d(TAG, record);
                break;
            case INFO:
                PushLog.i(TAG, record);
                break;
            case WARN:
                PushLog.w(TAG, record);
                break;
            default:
                PushLog.e(TAG, record, throwable);
        }
    }
}
