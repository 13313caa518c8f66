/*
 * Immutable log record built through a chained Builder. The builder collects type, level, message
 * and user fields with defaults, and build stamps a fresh random UUID as the transaction id and
 * the current wall-clock time. A second, package-private constructor takes every value as given,
 * so a record restored from storage keeps its original id and time. Logger reads the getters to
 * turn a record into JSON.
 */
package com.pridalio.android.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One log record: type, level, message, transaction id, creation time and its own user fields.
 */
public class LogEntry {

    private final String logType;
    private final LogLevel logLevel;
    private final String logMessage;
    private final String transactionId;
    private final long createTime;
    private final Map<String, Object> userFields;

    private LogEntry(Builder builder) {
        // The transaction id and creation time are fixed at build, not at send, so a record sent
        // late still shows when it was made.
        this(builder.logType, builder.logLevel, builder.logMessage, UUID.randomUUID().toString(),
                System.currentTimeMillis(), builder.userFields);
    }

    /** A record as it was logged, read back from the device's storage. */
    LogEntry(String logType, LogLevel logLevel, String logMessage, String transactionId, long createTime,
             Map<String, Object> userFields) {
        this.logType = logType;
        this.logLevel = logLevel;
        this.logMessage = logMessage;
        this.transactionId = transactionId;
        this.createTime = createTime;
        // The map is stored as passed, not copied; on the Builder path this is the builder's own
        // HashMap.
        this.userFields = userFields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLogType() {
        return logType;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Map<String, Object> getUserFields() {
        return userFields;
    }

    public static class Builder {

        /**
         * Defaults: a record with no type set is "NORMAL", with no level NONE, and with no message
         * an empty body.
         */
        private String logType = "NORMAL";
        private LogLevel logLevel = LogLevel.NONE;
        private String logMessage = "";
        private final Map<String, Object> userFields = new HashMap<>();

        public Builder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * Fields merge into those already set: a null map is ignored, and a repeated key keeps the
         * last value given.
         */
        public Builder setUserFields(Map<String, ?> userFields) {
            if (userFields != null) {
                this.userFields.putAll(userFields);
            }
            return this;
        }

        public LogEntry build() {
            return new LogEntry(this);
        }
    }
}
