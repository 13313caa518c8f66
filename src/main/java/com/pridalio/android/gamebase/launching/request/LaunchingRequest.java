/*
 * Builds a web-socket request for the "launching" service. The superclass gets the API name,
 * transaction id, app id, version and retry count. The constructor then attaches product, user and
 * device parameters read from the GamebaseSystemInfo singleton, plus the caller's
 * lastCheckedNoticeTime. Subclasses only choose the API name and the retry count.
 */
package com.pridalio.android.gamebase.launching.request;

import android.text.TextUtils;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

class LaunchingRequest extends WebSocketRequest {
    LaunchingRequest(String apiName, String userId, long lastCheckedNoticeTime,
                     String transactionId, String appId, final String version, int retryCount) {
        super("launching", apiName, transactionId, appId, version, retryCount);

        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();

        // product parameters
        addParameter("appId", systemInfo.getAppId());
        addParameter("clientVersion", systemInfo.getAppVersion());

        // user parameters
        if (!TextUtils.isEmpty(userId)) {
            addParameter("userId", userId);
        }

        // device parameters
        addParameter("storeCode", systemInfo.getStoreCode());
        addParameter("sdkVersion", systemInfo.getSDKVersion());
        addParameter("uuid", systemInfo.getGuestUUID());
        addParameter("deviceKey", systemInfo.getDeviceKey());
        addParameter("osCode", systemInfo.getOsCodeForGamebaseServer());
        addParameter("osVersion", systemInfo.getOsVersion());
        addParameter("deviceModel", systemInfo.getDeviceModel());
        addParameter("displayLanguage", systemInfo.getDisplayLanguageCode());
        addParameter("deviceLanguage", systemInfo.getDeviceLanguageCode());
        addParameter("deviceCountryCode", systemInfo.getCountryCodeOfDevice());
        addParameter("usimCountryCode", systemInfo.getCountryCodeOfUSIM());
        addParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);
    }
}
