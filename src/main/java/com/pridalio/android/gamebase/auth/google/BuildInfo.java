/*
 * Holds fixed build constants for this Google auth library: its package name, version name,
 * release build type, empty flavor and a debug flag set to false.
 */
package com.pridalio.android.gamebase.auth.google;

/**
 * Class for Google build information.
 *
 */
public final class BuildInfo {

    /**
     * Deprecated; holds the same value as LIBRARY_PACKAGE_NAME.
     */
    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.google";
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.google";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "2.19.0";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final String FLAVOR_NAME = "";
}
