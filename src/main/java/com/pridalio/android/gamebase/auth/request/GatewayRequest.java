/*
 * Base for the auth requests in this package: each subclass supplies a method name, and the
 * constructor hands it to WebSocketRequest with "gateway" as the first argument, plus client
 * version, default URL and access token. Static helpers build the map payloads subclasses attach:
 * IdP info from a configuration and credential, provider or token info from a name and token, and
 * member info describing the device and app, read from GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

import java.util.HashMap;
import java.util.Map;

class GatewayRequest extends WebSocketRequest {

    GatewayRequest(final String method,
                          final String accessToken,
                          final String clientVersion,
                          final String defaultUrl) {
        // The base takes the access token after defaultUrl, unlike this constructor's order; the
        // first argument is always "gateway" and the last is a fixed 10.
        super("gateway", method, clientVersion, defaultUrl, accessToken, 10);
    }

    /**
     * Both arguments must be non-null, since their getters run before any check. providerName and
     * clientId are required; every other credential field is added only when non-empty, so the
     * payload holds only the keys that were set.
     */
    static Map<String, Object> buildIdPInfo(final AuthProviderConfiguration configuration,
                                            final AuthCredential credential) {
        final String providerName = configuration.getProviderName();
        final String clientId = configuration.getIdpClientId();
        final String clientSecret = configuration.getIdpClientSecret();

        final String accessToken = credential.getAccessToken();
        final String accessTokenSecret = credential.getAccessTokenSecret();
        final String authorizationCode = credential.getAuthorizationCode();
        final String session = credential.getMemberOneTimeSession();
        final String subCode = credential.getSubCode();
        final Map<String, Object> extraParams = credential.getExtraParams();

        Validate.checkNotEmpty(providerName, "providerName");
        Validate.checkNotEmpty(clientId, "clientId");

        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("idPCode", providerName);
        payload.put("clientId", clientId);
        // Example: a credential with accessToken "abc" and an empty subCode gives idPCode,
        // clientId and accessToken but no subCode key, plus clientSecret if the configuration has
        // one.
        if (!StringHelper.isNullOrEmpty(clientSecret)) {
            payload.put("clientSecret", clientSecret);
        }
        if (!StringHelper.isNullOrEmpty(accessToken)) {
            payload.put("accessToken", accessToken);
        }
        if (!StringHelper.isNullOrEmpty(accessTokenSecret)) {
            payload.put("accessTokenSecret", accessTokenSecret);
        }
        if (!StringHelper.isNullOrEmpty(authorizationCode)) {
            payload.put("authorizationCode", authorizationCode);
        }
        if (!StringHelper.isNullOrEmpty(subCode)) {
            payload.put("subCode", subCode);
        }
        if (!StringHelper.isNullOrEmpty(session)) {
            payload.put("session", session);
        }
        // An empty extraParams map is still sent, since only null is skipped; the map goes in
        // whole under a single extraParams key and is not merged into the payload.
        if (extraParams != null) {
            Map<String, Object> provider = new HashMap<String, Object>();
            provider.put("extraParams", extraParams);
            payload.putAll(provider);
        }

        return payload;
    }

    /**
     * Minimal provider map with idPCode and accessToken, both checked non-empty; buildTokenInfo
     * extends it.
     */
    static Map<String, Object> buildProviderInfo(final String providerName,
                                                 final String accessToken) {
        Validate.checkNotEmpty(providerName, "providerName");
        Validate.checkNotEmpty(accessToken, "accessToken");

        Map<String, Object> provider = new HashMap<String, Object>();
        provider.put("idPCode", providerName);
        provider.put("accessToken", accessToken);

        return provider;
    }

    static Map<String, Object> buildTokenInfo(final String providerName,
                                              final String accessToken,
                                              final Map<String, Object> extraParams) {
        Map<String, Object> tokenInfo = buildProviderInfo(providerName, accessToken);

        // Adds extraParams as one nested entry when non-null, the same layout buildIdPInfo uses.
        if (extraParams != null) {
            Map<String, Object> provider = new HashMap<String, Object>();
            provider.put("extraParams", extraParams);
            tokenInfo.putAll(provider);
        }

        return tokenInfo;
    }

    /**
     * Snapshots fourteen device and app values from the GamebaseSystemInfo singleton at call time.
     * Its clientVersion comes from getAppVersion, not from the clientVersion passed to the request
     * constructor.
     */
    static Map<String, Object> buildMemberInfo() {
        Map<String, Object> member = new HashMap<String, Object>();

        member.put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        member.put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        member.put("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        member.put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        member.put("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        member.put("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        member.put("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        member.put("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        member.put("network", GamebaseSystemInfo.getInstance().getNetworkName());
        member.put("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        member.put("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        member.put("telecom", GamebaseSystemInfo.getInstance().getNetworkOperatorName());
        member.put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        member.put("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());

        return member;
    }
}
