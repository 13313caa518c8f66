package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Stability settings of the launching information.
 */
public class LaunchingStability extends ValueObject {
    /**
     * Whether the feature is used for all users
     */
    boolean useFlag;

    /**
    * Whether the feature is used for specific users.
    */
    boolean useFlagSpecificUser;

    /**
     * AppKey
     */
    String appKey;

    /**
     * Log level
     */
    String logLevel;

    /**
     * Initialization failure count
     */
    long initFailCount;

    /**
     * AppKey version.
     */
    long appKeyVersion;

    /**
     * Get whether the feature is used for all users.
     *
     * @return true or false 
     */
    public boolean isUseFlag() {
        return useFlag;
    }
    
    /**
     * Get whether the feature is used for specific users.
     *
     * @return true or false 
     */
    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    /**
     * Get AppKey.
     *
     * @return AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Get log level.
     *
     * @return Log level
     */
    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Get initialization failure count.
     *
     * @return initialization failure count.
     */
    public long getInitFailCount() {
        return initFailCount;
    }

    /**
     * Get version of app key.
     *
     * @return version of app key.
     */
    public long getAppKeyVersion() {
        return appKeyVersion;
    }
}
