/*
 * Build-time constants for this library: its package name, a release build type, an empty flavor,
 * version code -1 and a version name.
 */
package com.pridalio.android.gamebase.auth.line;

public final class BuildInfo {

    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.line";
    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.line";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    /**
     * Same value as AdapterVersion.VERSION.
     */
    public static final String VERSION_NAME = "2.19.0";
    public static final boolean DEBUG = false;

}
