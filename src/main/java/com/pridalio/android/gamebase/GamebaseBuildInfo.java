package com.pridalio.android.gamebase;

/**
 * Gamebase SDK에 대한 빌드 정보를 가진 Data Class이다.
 */
public final class GamebaseBuildInfo {
    /**
     * 빌드 타입에 대한 논리 값.
     *
     * 빌드 타입            boolean 값
     * RELEASE              false
     * DEBUG                true
     */
    public static final boolean DEBUG = false;
    /**
     * 패키지명이다.
     */
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebase";
    /**
     * 하위 호환성을 위해 유지되는 패키지명.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.pridalio.android.gamebase";
    /**
     * 빌드 타입. debug or release
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 빌드 플레이버.
     *
     * Ex. "" - product flavor를 사용하지 않은 경우
     */
    public static final String FLAVOR = "";
    /**
     * 빌드 버전 코드.
     */
    public static final int VERSION_CODE = -1;

    /**
     * 빌드 태그.
     */
    public static final String BUILD_TAG = "";

    /**
     * Gamebase 클라이언트(SDK)에 대한 버전 정보.
     */
    public static final String SDK_VERSION = "2.19.0";

    /**
     * Gamebase default 서버 기본 버전 정보.
     */
    public static final String SERVER_API_VERSION = "v1.3.2";
}
