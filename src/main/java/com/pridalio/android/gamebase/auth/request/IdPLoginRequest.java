/*
 * Builds the idPLogin gateway request with a null access token, so it carries only the IdP info
 * from the configuration and credential and the device member info as payloads.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

public final class IdPLoginRequest extends GatewayRequest {
    public IdPLoginRequest(final AuthProviderConfiguration configuration,
                           final AuthCredential credential,
                           final String clientVersion,
                           final String defaultUrl) {
        super("idPLogin", null, clientVersion, defaultUrl);

        addPayload("idPInfo", buildIdPInfo(configuration, credential));
        addPayload("member", buildMemberInfo());
    }
}
