/*
 * Pairs a push message with the id of its sender as one serializable value; toString nests the
 * message's own toString.
 */
package com.pridalio.android.push.message;

import java.io.Serializable;

/**
 * A push message with the sender it came from.
 */
public class ToastRemoteMessage implements Serializable {
    private final String senderId;
    /**
     * Default serialization writes this nested message too, so ToastPushMessage has to stay
     * Serializable.
     */
    private final ToastPushMessage message;

    public ToastRemoteMessage(String senderId, ToastPushMessage message) {
        this.senderId = senderId;
        this.message = message;
    }

    public String getSenderId() {
        return senderId;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ToastRemoteMessage{senderId=" + senderId + ", message=" + message + "}";
    }
}
