/*
 * Holds constants for the iap-core library build: its package name, a release build type with
 * DEBUG set to false, an empty flavor, and a version code and name.
 */
package com.pridalio.android.iap.core;

/**
 * Configuration file for the iap-core library.
 */
@SuppressWarnings("ALL")
public final class CoreBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.core";

    @Deprecated
    public static final String DEPRECATED_LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.core";

    /**
     * DEBUG is false, so any code guarded by this flag is skipped.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.24.2";
}
