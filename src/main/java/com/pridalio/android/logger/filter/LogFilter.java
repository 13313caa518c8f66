/*
 * Level filter that a Logger applies before sending: a record whose level priority is below the
 * minimum's is dropped.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

/**
 * Drops the records below a log level.
 */
public class LogFilter {

    private final String name;
    private final LogLevel minimumLevel;

    public LogFilter(String name, LogLevel minimumLevel) {
        this.name = name;
        this.minimumLevel = minimumLevel;
    }

    public String getName() {
        return name;
    }

    public boolean isFiltered(LogEntry logEntry) {
        // An equal level passes: with WARN as the minimum, WARN (3) is sent and INFO (2) is
        // filtered.
        return logEntry.getLogLevel().priority() < minimumLevel.priority();
    }
}
