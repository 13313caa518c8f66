/*
 * Runs one token registration. It checks the preconditions, asks the push service for a token, and
 * builds a PushRegistration from the token, agreement, user and locale. It sends this through
 * PushApiClient, and on success stores the token, user id and agreement in PushPreferences. Every
 * failure path ends in onRegister with null token info.
 */
package com.pridalio.android.push.flow;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushService;
import com.pridalio.android.push.RegisterTokenCallback;
import com.pridalio.android.push.RequestTokenCallback;
import com.pridalio.android.push.ToastPushAgreement;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.TokenInfo;
import com.pridalio.android.push.internal.PushPreferences;
import com.pridalio.android.push.ttia.PushApiClient;
import com.pridalio.android.push.ttia.PushRegistration;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers the push service's current token for the instance's user: gets the token, sends it with the
 * agreement (null: the one registered last), and keeps what was registered.
 */
public class RegisterTokenFlow {
    private static final String TAG = RegisterTokenFlow.class.getSimpleName();

    private final Context context;
    private final ToastPushInstance instance;
    private final ToastPushAgreement agreement;
    private final RegisterTokenCallback callback;

    public RegisterTokenFlow(Context context, ToastPushInstance instance, ToastPushAgreement agreement,
                             RegisterTokenCallback callback) {
        // Keeps only the application context, so the flow holds no activity while it waits for
        // callbacks.
        this.context = context.getApplicationContext();
        this.instance = instance;
        this.agreement = agreement;
        this.callback = callback;
    }

    public void execute() {
        final PushService service = instance.getPushService();
        final String userId = instance.getUserId();
        final PushPreferences preferences = PushPreferences.getPreferences(context);
        // A null agreement reuses the one saved at the last successful registration; once
        // unregisterToken has cleared it, the check below fails.
        final ToastPushAgreement agreement = this.agreement != null ? this.agreement : preferences.getAgreement();
        // Checks run in this order, so an unsupported push type is reported before a missing user
        // id or agreement.
        if (service == null) {
            callback.onRegister(new PushResult(PushResult.UNSUPPORTED_PUSH_TYPE,
                "Unsupported push type : " + instance.getPushType()), null);
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            callback.onRegister(new PushResult(PushResult.USER_ID_NOT_REGISTERED, "User id is not set"), null);
            return;
        }
        // When no agreement is given and none is saved, the result is NOT_INITIALIZE.
        if (agreement == null) {
            callback.onRegister(new PushResult(PushResult.NOT_INITIALIZE, "No agreement has been registered"), null);
            return;
        }

        service.requestToken(context, new RequestTokenCallback() {
            @Override
            public void onReceive(PushResult result, final String token) {
                if (!result.isSuccess()) {
                    callback.onRegister(result, null);
                    return;
                }
                ToastPushConfiguration configuration = instance.getConfiguration();
                // The token saved last time for this push type, read before anything is
                // overwritten.
                String oldToken = preferences.getToken(context, service.getPushType());
                // oldToken is sent only when the token changed: a saved "a" with a new "b" sends
                // "a", while a repeated "a" sends none. A null country or language falls back to
                // the device default locale at call time.
                PushRegistration registration = PushRegistration.newBuilder(token)
                    .setOldToken(token.equals(oldToken) ? null : oldToken)
                    .setAgreement(agreement)
                    .setPushType(service.getPushType())
                    .setTimezoneId(TimeZone.getDefault().getID())
                    .setUid(userId)
                    .setCountry(configuration.getCountry() != null ? configuration.getCountry() : Locale.getDefault().getCountry())
                    .setLanguage(configuration.getLanguage() != null ? configuration.getLanguage() : Locale.getDefault().getLanguage())
                    .setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .build();
                PushLog.d(TAG, "register " + registration);

                PushApiClient.register(configuration.getAppKey(), registration, new PushApiClient.ApiCallback() {
                    @Override
                    public void onResponse(PushResult result, JSONObject json) {
                        // On failure nothing is stored, so the previous token is still sent as the
                        // old token on the next attempt.
                        if (!result.isSuccess()) {
                            callback.onRegister(result, null);
                            return;
                        }
                        // Saved before the callback runs, so a query or unregister started from
                        // onRegister finds the new token.
                        preferences.setRegistration(service.getPushType(), token, userId, agreement);
                        // The token info comes from the server's response, not from the
                        // registration that was sent.
                        callback.onRegister(result, TokenInfo.from(json));
                    }
                });
            }
        });
    }
}
