package com.pridalio.android.gamebase.auth.login;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

import java.util.Map;

public interface LoginService {
    /**
     * Exactly one of onSuccess or onFailure is called per request. On failure the AuthToken may be
     * null when the response body could not be parsed.
     */
    interface TokenLoginListener {
        /**
         * 서버에 Token Login 요청한 결과가 성공인 경우 불리는 콜백함수
         *
         * @param authToken Token Login 후 발급된 AuthToken
         */
        public void onSuccess(AuthToken authToken);

        /**
         * 서버에 Token Login 요청한 결과가 실패인 경우 불리는 콜백함수
         */
        public void onFailure(AuthToken authToken, GamebaseException error, boolean isResetAuthToken,
                              boolean isResetLastLoggedInProvider);
    }

    /**
     * Gamebase Server에 토큰 기반 로그인 요청.
     *
     * @param providerName  providerName
     * @param accessToken   accessToken
     * @param roleInfo      role information list
     * @param loginListener login callback listener
     */
    void requestTokenLogin(String providerName, String accessToken,
                            Map<String, Object> roleInfo, TokenLoginListener loginListener);

    /**
     * Unlike TokenLoginListener, failure carries no reset flags, so an IdP login failure never
     * asks the caller to clear stored state.
     */
    interface IdpLoginListener {
        /**
         * 서버에 IDP Login 요청한 결과가 성공인 경우 불리는 콜백함수
         *
         * @param idpAuthToken IDP Login 후 발급된 AuthToken
         */
        public void onSuccess(AuthToken idpAuthToken);

        /**
         * 서버에 IDP Login 요청한 결과가 실패인 경우 불리는 콜백함수
         */
        public void onFailure(AuthToken idpAuthToken, GamebaseException error);
    }

    /**
     * Gamebase Server에 IdP 로그인 요청.
     *
     * @param authProviderConfiguration IdP provider configuration
     * @param authCredential            IdP credential
     * @param idpLoginListener          callback when requestLoginWithIdPCredential method request gets success or failure
     */
    void requestIdpLogin(AuthProviderConfiguration authProviderConfiguration, AuthCredential authCredential,
                         IdpLoginListener idpLoginListener);
}
