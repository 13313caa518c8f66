package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A user action on a push notification, with the message it was taken on.
 */
public class PushAction extends ValueObject {
    public String actionType;
    public PushMessage message;
    public String userText;

    /**
     * Null for null or unparsable JSON.
     */
    public static PushAction from(String json) {
        if (json == null) {
            return null;
        }

        try {
            // Catching Exception turns any parse failure, even a runtime one, into null.
            return fromJson(json, PushAction.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Private, so instances come only from from().
     */
    private PushAction() {}
}
