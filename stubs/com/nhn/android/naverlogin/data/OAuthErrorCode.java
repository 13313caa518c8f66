package com.nhn.android.naverlogin.data;

/**
 * Stand-in for the Naver login SDK's error code (see OAuthLogin).
 */
public final class OAuthErrorCode {
    private final String code;

    public OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
