/*
 * Wraps one private SharedPreferences file that holds the last configuration, the registered token
 * per push type, the user id and the three agreement flags. ToastPush writes the configuration at
 * initialize, RegisterTokenFlow writes the registration on success, and unregisterToken clears it.
 * The getters return null when nothing is stored, and each getPreferences call makes a new wrapper
 * over the same file.
 */
package com.pridalio.android.push.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.ToastPushAgreement;
import com.pridalio.android.push.ToastPushConfiguration;

/**
 * The push settings of the last initialize and the last registration, kept so that a new token can be
 * registered again when the app is not running (FirebaseMessageReceiver.onNewToken).
 */
public class PushPreferences {
    private static final String NAME = "com.pridalio.android.push.preferences";

    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        // The application context and MODE_PRIVATE give one file for the whole app that no other
        // app can open.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PushPreferences getPreferences(Context context) {
        return new PushPreferences(context);
    }

    public void setConfiguration(ToastPushConfiguration configuration) {
        // apply writes in the background, and a null country or language removes the key, so its
        // getter returns null.
        preferences.edit()
            .putString("appKey", configuration.getAppKey())
            .putString("serviceZone", configuration.getServiceZone().name())
            .putString("country", configuration.getCountry())
            .putString("language", configuration.getLanguage())
            .apply();
    }

    public String getAppKey() {
        return preferences.getString("appKey", null);
    }

    public ServiceZone getServiceZone() {
        String zone = preferences.getString("serviceZone", null);
        // valueOf throws if the stored name is not a ServiceZone constant; a missing value gives
        // null.
        return zone != null ? ServiceZone.valueOf(zone) : null;
    }

    public String getCountry() {
        return preferences.getString("country", null);
    }

    public String getLanguage() {
        return preferences.getString("language", null);
    }

    public String getUserId() {
        return preferences.getString("userId", null);
    }

    /**
     * Tokens are stored under one key per push type; for example, FCM is stored under "token.FCM".
     */
    public String getToken(Context context, String pushType) {
        return preferences.getString("token." + pushType, null);
    }

    public ToastPushAgreement getAgreement() {
        // The notifications key alone shows whether an agreement was saved, since setRegistration
        // writes or removes all three flags together.
        if (!preferences.contains("notifications")) {
            return null;
        }
        return ToastPushAgreement.newBuilder(preferences.getBoolean("notifications", false))
            .setAllowAdvertisements(preferences.getBoolean("advertisements", false))
            .setAllowNightAdvertisements(preferences.getBoolean("nightAdvertisements", false))
            .build();
    }

    /** Kept after each successful registration; a null token (unregistered) clears them. */
    public void setRegistration(String pushType, String token, String userId, ToastPushAgreement agreement) {
        // The user id is overwritten on every call, so unregistering with null clears it along
        // with the token.
        SharedPreferences.Editor editor = preferences.edit().putString("token." + pushType, token).putString("userId", userId);
        if (agreement != null) {
            editor.putBoolean("notifications", agreement.allowNotifications())
                .putBoolean("advertisements", agreement.allowAdvertisements())
                .putBoolean("nightAdvertisements", agreement.allowNightAdvertisements());
        } else {
            editor.remove("notifications").remove("advertisements").remove("nightAdvertisements");
        }
        editor.apply();
    }
}
