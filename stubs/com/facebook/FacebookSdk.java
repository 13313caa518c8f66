package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (no Facebook app or server here): keeps the application id that the
 * login stand-in (LoginManager) makes its tokens from.
 */
public final class FacebookSdk {
    private static String applicationId;

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Unlike Facebook's, reads no application id from the manifest.
     */
    public static void sdkInitialize(Context context) {
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
