/*
 * Turns a received message into an explicit broadcast inside the app, which the app's
 * ToastPushMessageReceiver subclass picks up.
 */
package com.pridalio.android.push;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;

/**
 * Hands a received message to the app's ToastPushMessageReceiver: a receiver declared in the manifest with
 * an intent-filter for ACTION_MESSAGE_RECEIVED.
 */
public final class ToastPushMessageHandler {
    private static final String TAG = ToastPushMessageHandler.class.getSimpleName();
    public static final String ACTION_MESSAGE_RECEIVED = "com.pridalio.android.push.MESSAGE_RECEIVED";
    /**
     * Package-private key under which ToastPushMessageReceiver reads the serialized
     * ToastRemoteMessage back.
     */
    static final String EXTRA_REMOTE_MESSAGE = "com.pridalio.android.push.extra.REMOTE_MESSAGE";

    private ToastPushMessageHandler() {
    }

    public static void post(Context context, ToastPushMessage message, String senderId) {
        ToastRemoteMessage remoteMessage = new ToastRemoteMessage(senderId, message);
        PushLog.d(TAG, "post " + remoteMessage);
        // setPackage limits delivery to this app's own receivers, so no other app gets the
        // message.
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED)
            .setPackage(context.getPackageName())
            .putExtra(EXTRA_REMOTE_MESSAGE, remoteMessage));
    }
}
