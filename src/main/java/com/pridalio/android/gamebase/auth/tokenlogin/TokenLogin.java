package com.pridalio.android.gamebase.auth.tokenlogin;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Marker for the token-based login entry point; implementers receive the AuthToken together with
 * the app id and client version sent with the request.
 */
public interface TokenLogin extends TokenLoginBase {
    /**
     * AuthToken을 통한 token로그인
     * @param authToken authToken
     * @param appId app id
     * @param appVersion app 클라이언트 version
     */
    public void loginWithToken(AuthToken authToken, String appId, String appVersion);
}
