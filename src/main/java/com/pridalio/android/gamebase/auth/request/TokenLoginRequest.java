/*
 * Builds the tokenLogin gateway request: the provider name, access token and optional extras form
 * the tokenInfo payload, where buildTokenInfo checks the name and token non-empty, alongside
 * device member info.
 */
package com.pridalio.android.gamebase.auth.request;

import java.util.Map;

public final class TokenLoginRequest extends GatewayRequest {
    public TokenLoginRequest(final String providerName,
                             final String accessToken,
                             final Map<String, Object> extras,
                             final String clientVersion,
                             final String defaultUrl) {
        super("tokenLogin", accessToken, clientVersion, defaultUrl);

        addPayload("tokenInfo", buildTokenInfo(providerName, accessToken, extras));
        addPayload("member", buildMemberInfo());
    }
}
