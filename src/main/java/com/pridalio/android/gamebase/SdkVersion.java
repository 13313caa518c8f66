/*
 * Exposes the SDK version name as one public string constant.
 */
package com.pridalio.android.gamebase;

public class SdkVersion {
    public static final String versionName = "2.19.0";
}
