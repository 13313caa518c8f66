/*
 * Holds constants for the iap-google library build: its package name, a release build type with
 * DEBUG set to false, an empty flavor, and a version code and name.
 */
package com.pridalio.android.iap.google;

/**
 * Configuration file for the iap-google library.
 */
@SuppressWarnings("ALL")
public final class GoogleBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.google";

    @Deprecated
    public static final String DEPRECATED_LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.google";

    /**
     * DEBUG is false, so any code guarded by this flag is skipped.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.24.2";
}
