// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a data message from a sender.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.data = new HashMap<>(data);
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
