package com.pridalio.android.gamebase.base.log;

/**
 * A log output registered in Logger; it decides itself whether a message passes the level.
 */
public interface Loggable {

    /**
     * The prefix is kept per output, so each output can mark its messages differently.
     */
    String getMessagePrefix();

    void setMessagePrefix(String prefix);

    void println(int level, String tag, String msg, Throwable tr);

    boolean isLoggable(int currentLevel, int messageLevel);
}
