package com.pridalio.android.iap.onestore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.iap.onestore";
    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.iap.onestore";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.24.2";
}
