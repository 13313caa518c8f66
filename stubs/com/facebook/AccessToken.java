package com.facebook;

/**
 * Stand-in for Facebook's access token (see LoginManager): the current token lives until logOut.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** Refreshes the current token at once; without one the refresh fails. */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        if (current == null) {
            callback.OnTokenRefreshFailed(new FacebookException("token refresh failed"));
        } else {
            callback.OnTokenRefreshed(current);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
