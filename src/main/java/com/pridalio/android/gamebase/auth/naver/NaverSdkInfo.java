/*
 * Holds the adapter version string that initialize logs and NaverBuildConfig reuses.
 */
package com.pridalio.android.gamebase.auth.naver;

public class NaverSdkInfo {
    public static final String VERSION = "2.19.0";
}
