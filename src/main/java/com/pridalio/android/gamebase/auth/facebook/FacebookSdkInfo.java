package com.pridalio.android.gamebase.auth.facebook;

/**
 * Version information of the Facebook auth adapter.
 */
public class FacebookSdkInfo {
    /**
     * Adapter version.
     */
    public static final String SDK_VERSION = "2.19.0";
}
