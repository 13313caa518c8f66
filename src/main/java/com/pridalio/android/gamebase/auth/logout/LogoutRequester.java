/*
 * Sends a logout request for a user id and auth token through the WebSocketManager given at
 * construction, and reports the outcome to a LogoutListener. Arguments are checked first, then the
 * request is built with the stored appId and appVersion. The server's reply is handled later in a
 * ResponseCallback. Nothing is parsed from the reply, so the listener gets either an error or a
 * bare success.
 */
package com.pridalio.android.gamebase.auth.logout;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.AuthErrorManager;
import com.pridalio.android.gamebase.auth.request.LogoutRequest;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

/**
 * Class for request the logout to Gamebase server.<br/>
 *
 */
public class LogoutRequester implements LogoutService {
    public static final String TAG = "AuthLogout";
    /**
     * Given to AuthErrorManager as the origin of errors built from rejected logout replies.
     */
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.logout.AuthLogout";

    private final WebSocketManager requester;
    private final String appId;
    private final String appVersion;

    public LogoutRequester(WebSocketManager requester, String appId, String appVersion) {
        this.requester = requester;

        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Gamebase Server에 로그아웃 요청.
     *
     * @param userId         userId
     * @param authToken      authToken
     * @param logoutListener logout callback listener
     */
    @Override
    public void requestLogout(String userId, String authToken, final LogoutListener logoutListener) {
        Logger.d(TAG, "requestLogout()");

        Validate.checkNotEmpty(userId, "userId");
        // The authToken is checked under the name "accessToken", so any message Validate builds
        // names that parameter.
        Validate.checkNotEmpty(authToken, "accessToken");

        LogoutRequest request = new LogoutRequest(userId, authToken, appId, appVersion);

        requester.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler requestTaskHandler, WebSocketResponse response, GamebaseException error) {
                if (error != null) {
                    // A transport or request error is passed on unchanged, and the response is not
                    // looked at.
                    logoutListener.onFailure(error);
                    return;
                }

                // If the response is null, Validate handles it and no listener callback is made.
                Validate.checkNotNull(response, "response");

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request logout failed (" + response.getRawJson() + ")");

                    // A server rejection is turned into an error tagged with the operation name
                    // "logout".
                    GamebaseException gamebaseException = AuthErrorManager.newError(CLASS_NAME, "logout", response);
                    logoutListener.onFailure(gamebaseException);
                    return;
                }

                Logger.d(TAG, "Request logout successful");

                // Reached only when there was no error and the response reported success.
                logoutListener.onSuccess();
            }
        });
    }
}
