package com.linecorp.linesdk;

/**
 * Stand-in for a LINE credential (see auth.LineLoginApi).
 */
public final class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
