/*
 * Handles kickout server pushes. It keeps one pending callback per stamp, stops the heartbeat,
 * logs out and disconnects as the push flags request, then either resolves at once or shows
 * KickoutAlertActivity. The activity reports back through the static KickoutCallback when it is
 * destroyed, and that callback removes and invokes the pending callback for the stamp. A callback
 * is therefore invoked once at most, and a repeated stamp is ignored while its callback is still
 * pending.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.ModuleRegistry;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushHandler {
    public String userId;
    public Context context;
    private String pendingStamp;
    /**
     * Static and shared by all handlers and keyed by stamp; a ConcurrentHashMap rejects null keys,
     * so the stamp must not be null.
     */
    private static Map<String, ServerPushCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Replaced by each new handler, so the activity always calls the most recently constructed
     * one.
     */
    private static KickoutCallback callback;

    public static KickoutCallback getCallback() {
        return callback;
    }

    public KickoutEventHandler(ServerPushData pushData) {
        super(pushData);

        // The user id and context are taken once at construction, not when handle runs.
        this.userId = Gamebase.getUserID();
        this.context = GamebaseSystemInfo.getInstance().getApplicationContext();

        callback = new KickoutCallback() {
            @Override
            public void accept(String stamp) {
                resolveCallback(stamp);
            }
        };
    }

    public interface KickoutCallback {
        void accept(String stamp);
    }

    @Override
    public void handle(ServerPushCallback serverPushCallback) {

        // Registers the stamp. A later push with a stamp that is still pending returns here
        // without its callback ever being invoked.
        synchronized (this) {
            String stamp = pushData.stamp;
            if (callbacks.containsKey(stamp)) {
                Logger.d("KickoutEventHandler", "KickoutMessage is already arrived and is on the process." +
                        "This event is ignored until all processes will be finished.");
                return;
            }

            pendingStamp = stamp;
            callbacks.put(stamp, serverPushCallback);
        }

        // With no user id, handling stops once the callback is registered.
        if (userId == null) {
            return;
        }

        // The order is: stop the heartbeat, log out, disconnect, and only then either resolve or
        // show the popup.
        stopHeartbeatIfNeeded();

        logoutIfNeeded();

        disconnectIfNeeded();

        if (!isPopupEnabled()) {
            Logger.d("KickoutEventHandler", "You set the enableKickoutPopup to false. Therefore, The Kickout Popup would be not shown.");
            resolveCallback(pendingStamp);
            return;
        }

        showKickoutPopup();
    }

    /**
     * Removing before invoking means a stamp resolves once at most; an unknown or already resolved
     * stamp does nothing.
     */
    private void resolveCallback(String stamp) {
        ServerPushCallback serverPushCallback = callbacks.remove(stamp);
        if (serverPushCallback != null) {
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            serverPushCallback.accept(createEventMessage());
        }
    }

    private void showKickoutPopup() {
        if (context == null) {
            Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            resolveCallback(pendingStamp);
            return;
        }

        String alertTitle;
        String alertMessage;
        String alertButtonText;
        // Any exception while reading the texts switches all three to the fixed defaults.
        // getPopupText returns "" or null instead of throwing when popupMap or the language entry
        // is missing.
        try {
            alertTitle = getPopupText("title");
            alertMessage = getPopupText("message");
            alertButtonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception ex) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have a matched text. Set default text.");
            alertTitle = "";
            alertMessage = "YOU KICKED OUT.";
            alertButtonText = "OK";
        }

        Intent intent = new Intent(context, KickoutAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A second setFlags call replaces the first; NEW_TASK is what allows an application
        // context to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alertTitle", alertTitle);
        intent.putExtra("alertMessage", alertMessage);
        intent.putExtra("alertButtonText", alertButtonText);
        // The stamp travels to the activity, which passes it back to resolve this push.
        intent.putExtra("stamp", pendingStamp);
        context.startActivity(intent);
    }

    /**
     * Looks up the text for the display language, then for the push's defaultLanguage. For
     * example, a display language of "ko" with messages {"en":{...}} and defaultLanguage "en"
     * returns messages.en[key]. Returns "" when there is no popupMap and null when neither
     * language entry exists.
     */
    @SuppressWarnings("unchecked")
    private String getPopupText(String key) {
        String displayLocaleLanguage = Gamebase.getDisplayLanguageCode();

        if (pushData.popupMap == null) {
            return "";
        }

        // A non-String value here throws ClassCastException, which is not caught in this method,
        // so the caller falls back to the default texts.
        String defaultLanguage = (String)pushData.popupMap.get("defaultLanguage");

        Map<String, Object> messageMap = null;
        try {
            messageMap = (Map<String, Object>) (pushData.popupMap.get("messages"));
        } catch (Exception ex) {
            // missing or malformed messages are treated as absent
        }

        Map<String, String> specificLanguageMessageMap = null;
        // A null messageMap makes get throw; the catch leaves the language map null.
        try {
            specificLanguageMessageMap = (Map<String, String>) (messageMap.get(displayLocaleLanguage));
        } catch (Exception e) {
            // missing or malformed language entry is treated as absent
        }

        if (specificLanguageMessageMap == null) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have the text with displayLanguage(" + displayLocaleLanguage + ").");
            Logger.i("KickoutEventHandler", "Instead of the displayLanguage(" + displayLocaleLanguage + "), server push default language(" + defaultLanguage + ") will be set.");
            try {
                specificLanguageMessageMap = (Map<String, String>) (messageMap.get(defaultLanguage));
            } catch (Exception e) {
                // missing or malformed default language entry is treated as absent
            }

        }
        if (specificLanguageMessageMap == null) {
            return null;
        }
        return specificLanguageMessageMap.get(key);
    }

    private void disconnectIfNeeded() {
        if (pushData.isDisconnect) {
            WebSocketManager.getInstance().disconnect();
        }
    }

    private void stopHeartbeatIfNeeded() {
        if (pushData.isStopHeartbeat) {
            ModuleRegistry.getInstance().stop();
        }
    }

    /**
     * Comes straight from the push's popup flag, which the Builder turns on by default.
     */
    private boolean isPopupEnabled() {
        return pushData.isPopup;
    }

    /**
     * Logs out with the activity held by GamebaseCore, but only when the push asks for it and a
     * context was captured.
     */
    private void logoutIfNeeded() {
        if (pushData.isLogout) {
            if(context == null) {
                Logger.e("KickoutEventHandler", "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
                return;
            }
            Gamebase.logout(GamebaseCore.getInstance().getActivity(), null);
        }
    }
}
