/*
 * Stores the app's default notification options as one JSON string in private SharedPreferences
 * and reads them back. setDefaultOptions writes through ToastNotificationOptions.toJson, and
 * getDefaultOptions rebuilds through ToastNotificationOptions.from, so both must agree on the JSON
 * keys.
 */
package com.pridalio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.push.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification options the app sets as default, kept across starts.
 */
public final class ToastNotification {
    private static final String TAG = ToastNotification.class.getSimpleName();
    private static final String NAME = "com.pridalio.android.push.notification";
    private static final String KEY_DEFAULT_OPTIONS = "defaultOptions";

    private ToastNotification() {
    }

    public static void setDefaultOptions(Context context, ToastNotificationOptions options) {
        try {
            // apply() writes to disk in the background, but the new value is visible at once to
            // the next getDefaultOptions; a JSON failure only logs and leaves the earlier value in
            // place.
            preferences(context).edit().putString(KEY_DEFAULT_OPTIONS, options.toJson().toString()).apply();
        } catch (JSONException e) {
            PushLog.e(TAG, "Fail to save the notification options", e);
        }
    }

    /** Null when the app has set none. */
    public static ToastNotificationOptions getDefaultOptions(Context context) {
        String json = preferences(context).getString(KEY_DEFAULT_OPTIONS, null);
        try {
            // A stored string that is not valid JSON is logged and gives null, the same as when no
            // options were ever set.
            return json != null ? ToastNotificationOptions.from(new JSONObject(json)) : null;
        } catch (JSONException e) {
            PushLog.e(TAG, "Fail to read the notification options", e);
            return null;
        }
    }

    private static SharedPreferences preferences(Context context) {
        // Every context leads to the same preference file, since the file is picked by the fixed
        // NAME.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
