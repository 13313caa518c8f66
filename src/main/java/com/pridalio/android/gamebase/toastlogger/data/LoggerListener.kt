package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Hears what became of each log entry: sent, filtered out, saved for a later try, or failed.
 */
interface LoggerListener {
    /**
     * The Kotlin types make every argument of these callbacks non-null.
     */
    fun onSuccess(logEntry: LogEntry)
    fun onFilter(logEntry: LogEntry, logFilter: LogFilter)
    fun onSave(logEntry: LogEntry)
    fun onError(logEntry: LogEntry, exception: GamebaseException)
}
