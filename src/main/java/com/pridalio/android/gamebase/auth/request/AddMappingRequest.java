/*
 * Builds the addMapping gateway request sent with the user's access token: userId and the forcing
 * flag go in as parameters, and the IdP credential info and device member info as payloads built
 * by the GatewayRequest helpers.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

public final class AddMappingRequest extends GatewayRequest {
    /**
     * userId is checked with Validate.checkNotEmpty before any parameter is added; the
     * configuration must also name a provider and a client ID, which buildIdPInfo checks.
     */
    public AddMappingRequest(final String userId,
                             final String accessToken,
                             final boolean forcing,
                             final AuthProviderConfiguration configuration,
                             final AuthCredential credential,
                             final String clientVersion,
                             final String defaultUrl) {
        super("addMapping", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");

        addParameter("userId", (Object) userId);
        addParameter("forcing", forcing);
        addPayload("idPInfo", buildIdPInfo(configuration, credential));
        addPayload("member", buildMemberInfo());
    }

    /**
     * Same request plus a forcingMappingKey parameter; that key is added as given, with no
     * emptiness check of its own.
     */
    public AddMappingRequest(final String userId,
                             final String accessToken,
                             final boolean forcing,
                             final String forcingMappingKey,
                             final AuthProviderConfiguration configuration,
                             final AuthCredential credential,
                             final String clientVersion,
                             final String defaultUrl) {
        super("addMapping", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");

        addParameter("userId", (Object) userId);
        addParameter("forcing", forcing);
        addParameter("forcingMappingKey", (Object) forcingMappingKey);
        addPayload("idPInfo", buildIdPInfo(configuration, credential));
        addPayload("member", buildMemberInfo());
    }
}
