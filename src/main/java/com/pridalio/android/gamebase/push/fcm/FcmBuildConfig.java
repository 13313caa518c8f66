/*
 * Compile-time build constants for the FCM push module: debug is off, the build type is release,
 * there is no flavor, and the version code is -1.
 */
package com.pridalio.android.gamebase.push.fcm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class FcmBuildConfig {
    public static final boolean DEBUG =
            Boolean.parseBoolean("false");
    /**
     * Shares the package-style naming of the module's Java package.
     */
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.push.fcm";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.pridalio.android.gamebase.push.fcm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String FLAVOR_DIMENSION = "";
}
