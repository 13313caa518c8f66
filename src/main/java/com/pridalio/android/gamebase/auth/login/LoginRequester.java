/*
 * Sends token-based and IdP login requests to the Gamebase server through the WebSocketManager
 * given at construction, and turns each reply into a success or failure callback. Each method
 * checks its arguments and builds a request carrying the stored appId and appVersion. The reply is
 * handled later in a ResponseCallback. Both callbacks try to parse the raw JSON into an AuthToken
 * before looking at the error, so a failure callback can still carry a token. Only the token-login
 * listener is told whether to reset the stored auth token and the last logged-in provider.
 */
package com.pridalio.android.gamebase.auth.login;

import com.pridalio.android.gamebase.GamebaseReportBuilder;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.AuthErrorManager;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest;
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.Map;

/**
 * Class for request the login to Gamebase server.<br/>
 * This class is responsible for Auth, Idp Provider Auth, Gamebase Token(AuthToken) Login.
 *
 */
public final class LoginRequester implements LoginService {
    /**
     * Used as the log tag, and as the prefix of the internal report name
     * "AuthLogin.loginWithGamebaseAccessToken".
     */
    public static final String TAG = "AuthLogin";
    /**
     * Given to GamebaseError and AuthErrorManager as the origin of the errors they build.
     */
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.login.AuthLogin";
    /**
     * Passed as isResetAuthToken = true and isResetLastLoggedInProvider = false when the server
     * gives no reset hints: on a transport error or a missing response.
     */
    public static final boolean ENABLED_FLAG = true;
    public static final boolean DISABLED_FLAG = false;

    /**
     * All login requests from this object go through this one manager.
     */
    private final WebSocketManager requester;
    private final String appId;
    private final String appVersion;

    public LoginRequester(WebSocketManager requester, String appId, String appVersion) {
        this.requester = requester;

        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Gamebase Server에 토큰 기반 로그인 요청.
     *
     * @param providerName  providerName
     * @param accessToken   accessToken
     * @param roleInfo      role information list
     * @param loginListener login callback listener
     */
    @Override
    public void requestTokenLogin(final String providerName, final String accessToken,
            Map<String, Object> roleInfo, final TokenLoginListener loginListener) {
        Logger.d(TAG, "requestTokenLogin()");

        // Both checks run before the request is built.
        Validate.checkNotEmpty(providerName, "providerName");
        Validate.checkNotEmpty(accessToken, "accessToken");

        TokenLoginRequest request
                = new TokenLoginRequest(providerName, accessToken, roleInfo, appId, appVersion);

        requester.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler requestTaskHandler, WebSocketResponse response, GamebaseException error) {
                AuthToken authToken;
                try {
                    // If response is null, getRawJson throws a NullPointerException. The catch
                    // sets authToken to null, and the null-response branch below then handles that
                    // case. Malformed JSON also ends with a null token.
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch (Exception e){
                    Logger.v(TAG, e.getMessage());
                    authToken = null;
                }

                if (error != null) {
                    // The error is passed on unchanged with whatever token was parsed. The caller
                    // is asked to reset the token but keep the last provider.
                    loginListener.onFailure(authToken, error, ENABLED_FLAG, DISABLED_FLAG);
                    return;
                }

                if (response == null) {
                    // Reached only when both error and response are null.
                    Logger.w(TAG, "GamebaseException is null but response is null, too!");

                    final int exceptionCode = 3999;

                    // Builds error code 3999 with a fixed message. It is reported internally
                    // before the listener gets a null token and the same reset flags as a
                    // transport error.
                    GamebaseException gamebaseException = GamebaseError.newErrorWithAppendMessage(
                            CLASS_NAME, exceptionCode,
                            "GamebaseException is null but response is null, too!");

                    GamebaseReportBuilder.reportInternal(TAG + ".loginWithGamebaseAccessToken",
                            "GamebaseException is null but response is null, too!", gamebaseException, null);
                    loginListener.onFailure(null, gamebaseException, ENABLED_FLAG, DISABLED_FLAG);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request tokenLogin failed (" + response.getRawJson() + ")");

                    // On a server rejection the reset decisions come from the response itself, not
                    // from the fixed flags.
                    boolean isResetToken = response.isResetAuthToken();
                    boolean isResetProvider = response.isResetLastLoggedInProvider();
                    // AuthErrorManager builds the error from the response, tagged with the
                    // operation name "tokenLogin".
                    GamebaseException gamebaseException = AuthErrorManager.newError(CLASS_NAME, "tokenLogin", response);
                    loginListener.onFailure(authToken, gamebaseException, isResetToken, isResetProvider);
                    return;
                }

                Logger.d(TAG, "Request tokenLogin successful");

                Logger.i(TAG, "authToken: " + authToken.toString());
                loginListener.onSuccess(authToken);
            }
        });
    }

    /**
     * Gamebase Server에 IdP 로그인 요청.
     *
     * @param authProviderConfiguration IdP provider configuration
     * @param authCredential            IdP credential
     * @param idpLoginListener          callback when requestLoginWithIdPCredential method request
     *                                  gets success or failure
     */
    @Override
    public void requestIdpLogin(AuthProviderConfiguration authProviderConfiguration,
            AuthCredential authCredential, final IdpLoginListener idpLoginListener) {
        Logger.d(TAG, "requestLoginWithIdPCredential()");

        Validate.checkNotNull(authProviderConfiguration, "authProviderConfiguration");
        Validate.checkNotNull(authCredential, "authProviderCredential");

        IdPLoginRequest request
                = new IdPLoginRequest(authProviderConfiguration, authCredential, appId, appVersion);

        requester.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler requestTaskHandler, WebSocketResponse response, GamebaseException error) {
                AuthToken authToken = null;
                try {
                    // Same order as in token login: the token is parsed before the error check. A
                    // parse failure is only logged, and authToken stays null.
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch (Exception e) {
                    Logger.v(TAG, e.getMessage());
                }

                if (error != null) {
                    // The IdP listener has no reset flags, so only the token and the error are
                    // passed on.
                    idpLoginListener.onFailure(authToken, error);
                    return;
                }

                // After a null error the response is required; Validate decides what happens when
                // it is null, and no listener callback is made in that case.
                Validate.checkNotNull(response, "response");

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request idpLogin failed (" + response.getRawJson() + ")");

                    // The error is tagged with the operation name "idPLogin" for this request
                    // type.
                    GamebaseException gamebaseException = AuthErrorManager.newError(CLASS_NAME, "idPLogin", response);
                    idpLoginListener.onFailure(authToken, gamebaseException);
                    return;
                }

                Logger.d(TAG, "Request idpLogin successful");

                Logger.i(TAG, "authToken: " + authToken.toString());
                // The token parsed at the start is what is handed to the listener.
                idpLoginListener.onSuccess(authToken);
            }
        });
    }
}
