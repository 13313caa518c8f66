package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's error (see PaycoLoginManager).
 */
public final class PaycoLoginError {
    private final int errorCode;
    private final String errorMessage;

    PaycoLoginError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDisplayMessage() {
        return errorMessage;
    }
}
