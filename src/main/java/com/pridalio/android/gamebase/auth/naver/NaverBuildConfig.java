/*
 * Fixed build constants for the Naver adapter: a release, non-debug build with empty suffix and
 * flavor. VERSION_NAME is taken from NaverSdkInfo, so both report the same version.
 */
package com.pridalio.android.gamebase.auth.naver;

public final class NaverBuildConfig {
    public static final String BUILD_TYPE            = "release";
    public static final String BUILD_SUFFIX          = "";
    public static final String FLAVOR                = "";

    public static final boolean DEBUG                = false;
    public static final String PACKAGE_NAME          = "com.pridalio.android.gamebase.auth.naver";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME   = "com.pridalio.android.gamebase.auth.naver";
    public static final String VERSION_NAME          = NaverSdkInfo.VERSION;
    public static final int UNSET_INT                = -1;
}
