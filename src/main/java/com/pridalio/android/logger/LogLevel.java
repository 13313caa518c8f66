/*
 * Fixed set of log levels as a closed class with a private constructor, ordered by an integer
 * priority from DEBUG at 1 to NONE at 6. LogFilter compares these priorities, and valueOf turns a
 * stored or received level name back into the shared constant.
 */
package com.pridalio.android.logger;

/**
 * Level of a log record; a higher priority is more severe, NONE is above all.
 */
public final class LogLevel {

    public static final LogLevel DEBUG = new LogLevel("DEBUG", 1);
    public static final LogLevel INFO = new LogLevel("INFO", 2);
    public static final LogLevel WARN = new LogLevel("WARN", 3);
    public static final LogLevel ERROR = new LogLevel("ERROR", 4);
    public static final LogLevel FATAL = new LogLevel("FATAL", 5);
    public static final LogLevel NONE = new LogLevel("NONE", 6);

    private static final LogLevel[] VALUES = {DEBUG, INFO, WARN, ERROR, FATAL, NONE};

    private final String name;
    private final int priority;

    private LogLevel(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String name() {
        return name;
    }

    public int priority() {
        return priority;
    }

    /**
     * Matching is exact and case-sensitive: an unknown name, a lower-case one or null throws
     * IllegalArgumentException.
     */
    public static LogLevel valueOf(String name) {
        for (LogLevel level : VALUES) {
            if (level.name.equals(name)) {
                return level;
            }
        }
        throw new IllegalArgumentException("No log level " + name);
    }

    @Override
    public String toString() {
        return name;
    }
}
