/*
 * Holds one received push message as a serializable value. The constructor copies the given extras
 * into a HashMap of its own, so later edits to the caller's map do not reach it. getExtras hands
 * out that internal map itself, so edits made through it do change this message.
 */
package com.pridalio.android.push.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A received push message: its id, title, body and every data field it carried (extras).
 */
public class ToastPushMessage implements Serializable {
    private final String messageId;
    private final String title;
    private final String body;
    private final HashMap<String, String> extras;

    public ToastPushMessage(String messageId, String title, String body, Map<String, String> extras) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        // A null extras map throws NullPointerException here, because the HashMap copy constructor
        // reads the map.
        this.extras = new HashMap<>(extras);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "ToastPushMessage{messageId=" + messageId + ", title=" + title + ", body=" + body + ", extras=" + extras + "}";
    }
}
