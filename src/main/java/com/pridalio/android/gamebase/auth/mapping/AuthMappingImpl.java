/*
 * Sends account-mapping requests over a shared WebSocketManager and turns each response into a
 * callback carrying an AuthToken. Each method validates its arguments and builds an
 * AddMappingRequest or RemoveMappingRequest stamped with the app key and version held since
 * construction. It then hands that request over with an anonymous ResponseCallback. In all three
 * methods that callback follows the same order: try to parse the raw JSON as an AuthToken, report
 * a transport error first, then turn an unsuccessful response into a GamebaseException from
 * AuthErrorManager, and otherwise report success.
 */
package com.pridalio.android.gamebase.auth.mapping;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.AuthErrorManager;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.AddMappingRequest;
import com.pridalio.android.gamebase.auth.request.RemoveMappingRequest;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

public final class AuthMappingImpl implements AuthMappingApi {
    /**
     * Transport that sends each request and later calls back with the response or an error.
     */
    private final WebSocketManager requestService;
    private final String appKey;
    private final String appVersion;

    public AuthMappingImpl(WebSocketManager requestService, String appKey, String appVersion) {
        this.requestService = requestService;
        this.appKey = appKey;
        this.appVersion = appVersion;
    }

    /**
     * Ordinary mapping: Validate checks the first argument for emptiness and both provider
     * configuration and credential for null before the request is built.
     */
    @Override
    public void addMapping(String accessToken, String tokenType, AuthProviderConfiguration providerConfiguration, AuthCredential idPCredential, final AddMappingCallback callback) {
        Logger.d("AuthMapping", "requestAddMapping()");

        Validate.checkNotEmpty(accessToken, "userId");
        Validate.checkNotNull(providerConfiguration, "providerConfiguration");
        Validate.checkNotNull(idPCredential, "providerCredential");

        // The plain path sets the legacy flag to false and uses the request constructor that takes
        // no forcing key.
        boolean islegacy = false;
        AddMappingRequest aRequest = new AddMappingRequest(accessToken, tokenType, islegacy, providerConfiguration, idPCredential, appKey, appVersion);
        // The outcome is delivered through onResponse, not returned from this method.
        requestService.request(aRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler handler, WebSocketResponse response, GamebaseException error) {
                // The token is parsed before the error checks so that onError can still pass along
                // any token the server sent. If parsing throws, which includes a null response,
                // authToken stays null and only a verbose log line is written.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch(Exception e) {
                    Logger.v("AuthMapping", e.getMessage());
                }

                // A transport-level error takes precedence over the response status, and nothing
                // below runs.
                if(error != null) {
                    callback.onError(authToken, error);
                    return;
                }

                // Reached only when error is null, so the response must be present from here on.
                Validate.checkNotNull(response, "response");
                // A delivered but unsuccessful response becomes a GamebaseException built from
                // that response, tagged with this class's domain and the operation name.
                if(!response.isSuccessful()) {
                    Logger.v("AuthMapping", "Request addMapping failed (" + response.getRawJson() + ")");
                    GamebaseException remoteException = AuthErrorManager.newError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping", response);
                    callback.onError(authToken, remoteException);
                    return;
                }

                Logger.d("AuthMapping", "Request addMapping successful");

                callback.onSuccess(authToken);
            }
        });
    }

    /**
     * Forced mapping requires a non-empty forcing key. Unlike addMapping, the provider
     * configuration and credential are not checked here.
     */
    @Override
    public void addMappingForcibly(String accessToken, String tokenType, String forcingMappingKey, AuthProviderConfiguration providerConfiguration, AuthCredential idPCredential, final AddMappingCallback callback) {
        Logger.d("AuthMapping", "requestAddMapping forcibly()");

        Validate.checkNotEmpty(accessToken, "userId");
        Validate.checkNotEmpty(forcingMappingKey, "forcingMappingKey");

        // The forced path sets the legacy flag to true and passes the forcing key into the
        // request.
        boolean islegacy = true;
        AddMappingRequest aRequest = new AddMappingRequest(accessToken, tokenType, islegacy, forcingMappingKey, providerConfiguration, idPCredential, appKey, appVersion);
        requestService.request(aRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler handler, WebSocketResponse response, GamebaseException error) {
                // Same parse-then-check sequence as addMapping, including a null token when
                // parsing fails.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch(Exception e) {
                    Logger.v("AuthMapping", e.getMessage());
                }

                if(error != null) {
                    callback.onError(authToken, error);
                    return;
                }

                Validate.checkNotNull(response, "response");
                // A failure here is logged and tagged under the addMapping operation name as well.
                if(!response.isSuccessful()) {
                    Logger.v("AuthMapping", "Request addMapping failed (" + response.getRawJson() + ")");
                    GamebaseException remoteException = AuthErrorManager.newError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping", response);
                    callback.onError(authToken, remoteException);
                    return;
                }

                Logger.d("AuthMapping", "Request addMapping successful");

                callback.onSuccess(authToken);
            }
        });
    }

    /**
     * Removal checks all three strings for emptiness and, unlike the add paths, sends no
     * credential or provider configuration.
     */
    @Override
    public void removeMapping(String idPCode, String userId, String idPCredentialType, final RemoveMappingCallback callback) {
        Logger.d("AuthMapping", "requestRemoveMapping()");

        Validate.checkNotEmpty(idPCode, "providerName");
        Validate.checkNotEmpty(userId, "userId");
        Validate.checkNotEmpty(idPCredentialType, "accessToken");

        RemoveMappingRequest rRequest = new RemoveMappingRequest(idPCode, userId, idPCredentialType, appKey, appVersion);
        requestService.request(rRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler handler, WebSocketResponse response, GamebaseException error) {
                // Parsed as in the add paths, so even a successful removal hands back whatever
                // token the response holds, possibly null.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch(Exception e) {
                    Logger.v("AuthMapping", e.getMessage());
                }

                if(error != null) {
                    callback.onError(authToken, error);
                    return;
                }

                Validate.checkNotNull(response, "response");
                if(!response.isSuccessful()) {
                    Logger.v("AuthMapping", "Request removeMapping failed (" + response.getRawJson() + ")");
                    GamebaseException remoteException = AuthErrorManager.newError("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "removeMapping", response);
                    callback.onError(authToken, remoteException);
                    return;
                }

                Logger.d("AuthMapping", "Request removeMapping successful");
                callback.onSuccess(authToken);
            }
        });
    }
}
