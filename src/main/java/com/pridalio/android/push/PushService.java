package com.pridalio.android.push;

import android.content.Context;

/**
 * A provider of push tokens (one per push type, e.g. FCM).
 */
public abstract class PushService {

    protected final Context context;

    public PushService(Context context) {
        // Keeps the application context, so a service never holds on to an Activity passed in.
        this.context = context.getApplicationContext();
    }

    public abstract void requestToken(Context context, RequestTokenCallback callback);

    public abstract String getPushType();
}
