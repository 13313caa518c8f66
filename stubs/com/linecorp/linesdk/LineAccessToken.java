package com.linecorp.linesdk;

/**
 * Stand-in for a LINE access token (see auth.LineLoginApi).
 */
public final class LineAccessToken {
    private final String accessToken;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public LineAccessToken(String accessToken, long expiresInMillis, long issuedClientTimeMillis) {
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }

    public long getEstimatedExpirationTimeMillis() {
        return issuedClientTimeMillis + expiresInMillis;
    }
}
