package com.pridalio.android.gamebase.base;

/**
 * 빌드 정보를 담는 클래스이다.
 */
public final class BuildInfo {
    /**
     * 디버그 빌드 여부
     */
    public static final boolean DEBUG = false;

    /**
     * Gamebase SDK 패키지명입니다.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.base";

    /**
     * Holds the same value as LIBRARY_PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.pridalio.android.gamebase.base";

    /**
     * 현재 빌드되는 SDK 의 종류(debug or release)
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 플레이버명
     */
    public static final String FLAVOR = "";

    /**
     * 빌드된 SDK 의 VERSION_CODE
     */
    public static final int VERSION_CODE = -1;

    /**
     * 빌드된 SDK 의 VERSION_NAME
     */
    public static final String VERSION_NAME = "";

}
