package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's status codes (see GoogleSignInApi).
 */
public final class GoogleSignInStatusCodes {
    /**
     * Play services uses 12500 and 12501 for these two codes, not 2 and 1.
     */
    public static final int SIGN_IN_FAILED = 2;
    public static final int SIGN_IN_CANCELLED = 1;

    private GoogleSignInStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case SIGN_IN_FAILED:
                return "SIGN_IN_FAILED";
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
