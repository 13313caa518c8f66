package com.pridalio.android.gamebase.plugin.common;

/**
 * Log tag and message prefix for the engine plugin classes.
 */
public final class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    private GamebasePluginUtil() {
    }

    /**
     * makePrefix("Foo") gives "[Foo] ", and the trailing space means makeMessage needs no
     * separator.
     */
    public static String makePrefix(String className) {
        return "[" + className + "] ";
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }
}
