package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * Hears what became of each log record.
 */
public interface ToastLoggerListener {

    void onSuccess(LogEntry logEntry);

    /**
     * Receives the record together with the filter named for it.
     */
    void onFilter(LogEntry logEntry, LogFilter logFilter);

    void onSave(LogEntry logEntry);

    void onError(LogEntry logEntry, Exception exception);
}
