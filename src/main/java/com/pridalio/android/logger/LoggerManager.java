package com.pridalio.android.logger;

import android.content.Context;

import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Logger per app key for the process.
 */
public final class LoggerManager {

    private static final LoggerManager INSTANCE = new LoggerManager();

    /**
     * Guarded by this object's lock. Both methods are synchronized, so the containsKey check and
     * the put in newLogger cannot interleave.
     */
    private final Map<String, Logger> loggers = new HashMap<>();

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the logger of the configuration's app key.
     *
     * @throws IllegalStateException when a logger for that app key exists.
     */
    public synchronized Logger newLogger(Context context, LoggerConfiguration configuration) {
        Validate.notNull(configuration, "Logger configuration cannot be null.");
        String appKey = configuration.getAppKey();
        if (loggers.containsKey(appKey)) {
            throw new IllegalStateException("A logger for the app key " + appKey + " already exists.");
        }
        Logger logger = new Logger(context, configuration);
        loggers.put(appKey, logger);
        return logger;
    }

    /**
     * Returns null when no logger was made for this app key.
     */
    public synchronized Logger getLogger(String appKey) {
        return loggers.get(appKey);
    }
}
