/*
 * Fixed build constants for the Twitter adapter. AuthTwitter logs VERSION_NAME during initialize,
 * and DEBUG is false for this release build type.
 */
package com.pridalio.android.gamebase.auth.twitter;

public final class BuildInfo {

    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.twitter";

    /**
     * @deprecated 더 이상 사용되지 않음.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.twitter";

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "2.19.0";
    public static final String FLAVOR_TAG = "";
}
