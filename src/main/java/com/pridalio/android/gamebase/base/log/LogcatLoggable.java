/*
 * Loggable that writes to Android logcat. It appends any throwable's stack trace to the message
 * and splits long text into pieces of at most 2000 characters.
 */
package com.pridalio.android.gamebase.base.log;

public class LogcatLoggable implements Loggable {
    
    /**
     * Stored here but not applied by println in this class; Logger reads it and prepends it in
     * brackets.
     */
    private String messagePrefix;
    
    @Override
    public String getMessagePrefix() {
        return messagePrefix;
    }
    
    @Override
    public void setMessagePrefix(String prefix) {
        messagePrefix = prefix;
    }

    @Override
    public void println(int level, String tag, String msg, Throwable tr) {
        // A null message becomes empty, so a call with neither message nor throwable prints
        // nothing.
        if (msg == null) {
            msg = "";
        } else {
            msg = "" + msg;
        }

        if (tr != null) {
            msg += "\n" + android.util.Log.getStackTraceString(tr);
        }

        final int MAX_LENGTH = 2000; // max log length
        int remaining = msg.length();
        // Example: a 4500-character message is printed as 2000, then 2000, then 500 characters; an
        // empty message skips the loop because remaining starts at 0.
        while (remaining > 0) {
            if (remaining >= MAX_LENGTH) {
                android.util.Log.println(level, tag, msg.substring(0, MAX_LENGTH));
                msg = msg.substring(MAX_LENGTH);
                remaining -= MAX_LENGTH;
            } else {
                android.util.Log.println(level, tag, msg);
                remaining = 0;
            }
        }
    }

    @Override
    public boolean isLoggable(int currentLevel, int messageLevel) {
        // A message passes when its level is at or above the current threshold; for example, WARN
        // (5) passes at threshold INFO (4), while DEBUG (3) does not.
        return (messageLevel >= currentLevel);
    }
}
