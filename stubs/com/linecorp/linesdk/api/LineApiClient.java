package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

/**
 * Stand-in for the LINE SDK's API client (no LINE server here): answers from the channel's current
 * token that a login result left (see auth.LineLoginApi); without one, no token is current and the
 * calls fail as unauthorized.
 */
public final class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Null when no token is current. */
    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineAccessToken token = LineLoginApi.currentToken(channelId);
        return token == null ? null : LineApiResponse.createAsSuccess(token);
    }

    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        LineAccessToken token = LineLoginApi.currentToken(channelId);
        if (token == null) {
            return unauthorized();
        }
        // Keeps the same token string and lifetime and only restarts the issue time, while LINE's
        // refresh gets a new token from its server.
        LineAccessToken refreshed = new LineAccessToken(token.getAccessToken(), token.getExpiresInMillis(),
                System.currentTimeMillis());
        return LineApiResponse.createAsSuccess(refreshed);
    }

    public LineApiResponse<LineCredential> verifyToken() {
        LineAccessToken token = LineLoginApi.currentToken(channelId);
        return token == null ? LineApiResponse.<LineCredential>createAsError(LineApiResponseCode.SERVER_ERROR,
                new LineApiError(401, "no access token")) : LineApiResponse.createAsSuccess(new LineCredential(token));
    }

    public LineApiResponse<LineProfile> getProfile() {
        return LineLoginApi.currentToken(channelId) == null
                ? LineApiResponse.<LineProfile>createAsError(LineApiResponseCode.SERVER_ERROR,
                new LineApiError(401, "no access token"))
                : LineApiResponse.createAsSuccess(LineLoginApi.profileOf(channelId));
    }

    /**
     * Only drops the channel's local token, while LINE's logout also revokes the token on its
     * server.
     */
    public LineApiResponse<?> logout() {
        LineLoginApi.clearToken(channelId);
        return LineApiResponse.createAsSuccess(null);
    }

    private static LineApiResponse<LineAccessToken> unauthorized() {
        return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR, new LineApiError(401, "no access token"));
    }
}
