/*
 * Static front door of the push SDK. initialize stores one ToastPushInstance in a static field and
 * saves the configuration. Each later call copies that field into a local and answers
 * NOT_INITIALIZE when it is null. registerToken hands off to RegisterTokenFlow. Query and
 * unregister read the stored token from PushPreferences and call PushApiClient with the configured
 * app key, then pass the result to the caller's callback.
 */
package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.push.flow.RegisterTokenFlow;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.ttia.PushApiClient;

import org.json.JSONObject;

/**
 * Push entry point: initialize once per app key and push type, then register, query or unregister the
 * token of the current user (ToastSdk.getUserId()) on the push server.
 */
public final class ToastPush {
    /**
     * Set only by initialize, and the latest call replaces it whatever app key it used.
     */
    private static ToastPushInstance instance;

    private ToastPush() {
    }

    public static synchronized void initialize(String pushType, ToastPushConfiguration configuration) {
        instance = ToastPushInstance.newInstance(pushType, configuration);
        // Saved so the last app key, zone, country and language can be read back later through
        // PushPreferences.
        PushPreferences.getPreferences(configuration.getContext()).setConfiguration(configuration);
    }

    public static void registerToken(Context context, ToastPushAgreement agreement, RegisterTokenCallback callback) {
        // Read once into a local, so the null check and the use below see the same instance even
        // if initialize runs in between.
        ToastPushInstance instance = ToastPush.instance;
        if (instance == null) {
            callback.onRegister(notInitialized(), null);
            return;
        }
        // The user id is read fresh from ToastSdk at each registration, and RegisterTokenFlow
        // fails with USER_ID_NOT_REGISTERED if it is empty.
        instance.setUserId(ToastSdk.getUserId());
        new RegisterTokenFlow(context, instance, agreement, callback).execute();
    }

    public static void queryTokenInfo(Context context, final QueryTokenInfoCallback callback) {
        ToastPushInstance instance = ToastPush.instance;
        if (instance == null) {
            callback.onQuery(notInitialized(), null);
            return;
        }
        String token = PushPreferences.getPreferences(context).getToken(context, instance.getPushType());
        // Null means no successful registration is stored for this push type, or unregisterToken
        // has cleared it.
        if (token == null) {
            callback.onQuery(notRegistered(), null);
            return;
        }
        PushApiClient.query(instance.getConfiguration().getAppKey(), token, new PushApiClient.ApiCallback() {
            @Override
            public void onResponse(PushResult result, JSONObject json) {
                // TokenInfo is parsed only on success; any failure gives the callback null.
                callback.onQuery(result, result.isSuccess() ? TokenInfo.from(json) : null);
            }
        });
    }

    public static void unregisterToken(final Context context, final UnregisterTokenCallback callback) {
        final ToastPushInstance instance = ToastPush.instance;
        if (instance == null) {
            callback.onUnregister(notInitialized(), null);
            return;
        }
        final PushPreferences preferences = PushPreferences.getPreferences(context);
        final String token = preferences.getToken(context, instance.getPushType());
        if (token == null) {
            callback.onUnregister(notRegistered(), null);
            return;
        }
        PushApiClient.unregister(instance.getConfiguration().getAppKey(), token, new PushApiClient.ApiCallback() {
            @Override
            public void onResponse(PushResult result, JSONObject json) {
                if (result.isSuccess()) {
                    // Clearing the token, user id and agreement makes later queries and
                    // unregisters return TOKEN_NOT_REGISTERED, and registerToken with a null
                    // agreement then fails.
                    preferences.setRegistration(instance.getPushType(), null, null, null);
                }
                // On failure the stored token is kept, so the call can be retried.
                callback.onUnregister(result, result.isSuccess() ? token : null);
            }
        });
    }

    private static PushResult notInitialized() {
        return new PushResult(PushResult.NOT_INITIALIZE, "ToastPush is not initialized. Call ToastPush.initialize(...) first.");
    }

    private static PushResult notRegistered() {
        return new PushResult(PushResult.TOKEN_NOT_REGISTERED, "No token has been registered");
    }
}
