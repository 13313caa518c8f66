package com.pridalio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Map;

/**
 * Reads a push message out of an FCM data message: "title" (the app's name when absent), "body", and every
 * data field as extras.
 */
class PushMessagePayload {
    private final RemoteMessage remoteMessage;

    PushMessagePayload(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    ToastPushMessage build(Context context) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        // A message with no "title" takes the app's label. "body" may be null.
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        // Extras are the whole data map, so "title" and "body" appear there too.
        return new ToastPushMessage(remoteMessage.getMessageId(), title, data.get("body"), data);
    }
}
