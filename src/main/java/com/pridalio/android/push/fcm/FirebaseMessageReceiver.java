/*
 * Handles Firebase Cloud Messaging callbacks for the push SDK. Each incoming message is turned
 * into the SDK's payload form and posted to its message handler. Each new token is audited, then
 * re-registered through RegisterTokenFlow, but only when an earlier initialization saved the app
 * key, service zone and user id in PushPreferences.
 */
package com.pridalio.android.push.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.RegisterTokenCallback;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.ToastPushMessageHandler;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.audit.PushAuditLogger;
import com.pridalio.android.push.flow.RegisterTokenFlow;
import com.pridalio.android.push.internal.PushPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A top-level service class the FirebasePushService uses to receive a push message.
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // The payload is built with this service as context, and the sender from getFrom() is
        // passed along with it.
        ToastPushMessageHandler.post(this, new PushMessagePayload(message).build(this),
            message.getFrom());
    }

    @Override
    public final void onNewToken(final String newToken) {
        final PushPreferences preferences = PushPreferences.getPreferences(this);

        String appKey = preferences.getAppKey();
        ServiceZone serviceZone = preferences.getServiceZone();
        String userId = preferences.getUserId();

        Map<String, Object> detail = new HashMap<>();
        // The previous "FCM" token is read before registration replaces it, so the audit entry
        // holds both old and new values; this entry is written even when registration is skipped
        // below.
        detail.put("oldToken", preferences.getToken(this, "FCM"));
        PushAuditLogger.log(this, LogLevel.INFO,
            "REGISTER", "FCM token updated.", "FCM",
            userId, newToken, detail, null);


        // If any stored value is missing, for example on the very first token before
        // ToastPush.initialize has run, the new token is only logged and never sent.
        if (TextUtils.isEmpty(appKey) || serviceZone == null || TextUtils.isEmpty(userId)) {
            PushLog.i(TAG,
                "It's the first time that you get a token." +
                    " Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            return;
        }

        String country = preferences.getCountry();
        String language = preferences.getLanguage();

        ToastPushConfiguration configuration =
            new ToastPushConfiguration.Builder(this, appKey)
                .setServiceZone(serviceZone)
                .setCountry(country)
                .setLanguage(language)
                .build();

        // An existing instance for this app key is reused unchanged; only a newly created FCM
        // instance gets the configuration built above and the stored user id.
        ToastPushInstance instance = ToastPushInstance.getInstance(appKey);
        if (instance == null) {
            instance = ToastPushInstance.newInstance("FCM", configuration);
            instance.setUserId(userId);
        }

        new RegisterTokenFlow(this, instance, null, new
            RegisterTokenCallback() {
                @Override
                public void onRegister(PushResult result, TokenInfo tokenInfo) {
                    // The callback only logs the outcome, and nothing in this method reacts to a
                    // failed registration.
                    PushLog.i(TAG, String.format("onNewToken,token=%s,userId=%s, result=%s",
                        newToken, userId, result.toString()));
                }
            }).execute();
    }
}
