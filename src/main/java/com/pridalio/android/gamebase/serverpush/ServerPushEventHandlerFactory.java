/*
 * Picks the handler for a server push by its type string. "appKickout" and "transferKickout" go to
 * KickoutEventHandler. Any other type gets a handler that logs a warning and passes the event
 * message straight to the callback.
 */
package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {
    public ServerPushEventHandlerFactory() {
    }

    public ServerPushHandler create(ServerPushData pushData) {
        ServerPushHandler pushHandler;
        String type = pushData.type;

        // The comparison ignores case, so "APPKICKOUT" also matches; a null type would throw here.
        if (type.equalsIgnoreCase("appKickout")
                || type.equalsIgnoreCase("transferKickout")) {
            // Kickout server push event handler
            pushHandler = new KickoutEventHandler(pushData);
        } else {
            // Fallback for unknown types: it does nothing except report the event back, and only
            // when a callback is given.
            pushHandler = new ServerPushHandler(pushData) {
                @Override
                public void handle(ServerPushCallback callback) {
                    Logger.w("ServerPushEventHandlerFactory", "The ServerPushType(" + type + ") is not defined internally." +
                            " Therefore, there is nothing to do.");

                    if (callback != null) {
                        callback.accept(createEventMessage());
                    }
                }
            };
        }

        return pushHandler;
    }
}
