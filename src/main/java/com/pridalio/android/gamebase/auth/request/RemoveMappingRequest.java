/*
 * Builds the removeMapping gateway request; providerName, userId and accessToken are all checked
 * non-empty, and the provider name is sent under the idPCode key, the same key the IdP payload
 * helpers use.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class RemoveMappingRequest extends GatewayRequest {
    public RemoveMappingRequest(final String providerName,
                                final String userId,
                                final String accessToken,
                                final String clientVersion,
                                final String defaultUrl) {
        super("removeMapping", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(providerName, "providerName");
        Validate.checkNotEmpty(userId, "userId");
        Validate.checkNotEmpty(accessToken, "accessToken");

        addParameter("idPCode", (Object) providerName);
        addParameter("userId", (Object) userId);
        addParameter("accessToken", (Object) accessToken);
    }
}
