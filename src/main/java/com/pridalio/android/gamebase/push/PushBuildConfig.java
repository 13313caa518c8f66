/*
 * Compile-time build constants for the push module: debug is off, the build type is release, there
 * is no flavor, the version name is 2.19.0 and the version code is -1.
 */
package com.pridalio.android.gamebase.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class PushBuildConfig {
    /**
     * Parsed from a string literal rather than written as a boolean literal, so the value is
     * always false.
     */
    public static final boolean DEBUG =
            Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.push";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.pridalio.android.gamebase.push";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "2.19.0";
    public static final String FLAVOR_DIMENSION = "";
}
