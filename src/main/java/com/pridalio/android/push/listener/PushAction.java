package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

/**
 * A user action on a push notification: what was done, on which message, and the text a reply carried.
 */
public class PushAction {

    public enum ActionType {
        OPEN_APP,
        OPEN_URL,
        REPLY,
        DISMISS
    }

    private final ActionType actionType;
    private final ToastPushMessage message;
    private final String userText;

    /**
     * Nothing is checked: all three values are kept as given.
     */
    public PushAction(ActionType actionType, ToastPushMessage message, String userText) {
        this.actionType = actionType;
        this.message = message;
        this.userText = userText;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    /** Null unless the action is a reply. */
    public String getUserText() {
        return userText;
    }
}
