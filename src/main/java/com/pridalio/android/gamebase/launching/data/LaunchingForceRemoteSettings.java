package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings the server forces on the client, such as the log policy.
 */
public class LaunchingForceRemoteSettings extends ValueObject {
    /**
     * Null until set; with no setter, it is read-only outside this package.
     */
    Log log;

    public Log getLog() {
        return log;
    }

    public static class Log extends ValueObject {
        String policy;
        String reason;

        public String getPolicy() {
            return policy;
        }

        public String getReason() {
            return reason;
        }
    }
}
