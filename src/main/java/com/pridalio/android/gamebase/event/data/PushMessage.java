package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A received push message as the game sees it; extras is a JSON string.
 */
public class PushMessage extends ValueObject {
    public String id;
    public String title;
    public String body;
    public String extras;

    /**
     * Null for null or unparsable JSON.
     */
    public static PushMessage from(String json) {
        if (json == null) {
            return null;
        }

        try {
            // Malformed JSON never throws to the caller; every failure yields null.
            return fromJson(json, PushMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Private, so outside code gets instances only from from().
     */
    private PushMessage() {}
}
