/*
 * Builds the presence heartbeat request sent over the web socket: the constructor hands the
 * service and method names, server API version, app ID, access token and a fixed 10 to the parent
 * request, then adds the app ID as a parameter and a payload describing user, app, device and
 * identity providers, with device values read from the shared GamebaseSystemInfo instance.
 */
package com.pridalio.android.gamebase.presence;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * The Class HeartbeatRequest.
 */
public final class HeartbeatRequest extends WebSocketRequest {

    public HeartbeatRequest(String userId, String accessToken, String idPCode, String thirdIdPCode) {
        super("presence", "heartbeat",
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                accessToken, 10);

        String appId = GamebaseSystemInfo.getInstance().getAppId();

        // Runs after super(...) because Java requires that call first, so the parent already holds
        // accessToken before it is checked here.
        Validate.checkNotEmpty(userId, "userId");
        Validate.checkNotEmpty(accessToken, "accessToken");

        // parameter
        addParameter("appId", appId);

        // payload
        addPayload("appId", appId);
        addPayload("userId", userId);
        addPayload("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        addPayload("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        addPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        addPayload("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        addPayload("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        addPayload("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());

        // Unlike userId and accessToken, both provider codes go into the payload unchecked.
        addPayload("idPCode", idPCode);
        addPayload("thirdIdPCode", thirdIdPCode);
    }
}
