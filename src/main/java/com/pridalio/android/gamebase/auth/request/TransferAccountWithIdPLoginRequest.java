/*
 * Builds the transferAccountWithIdPLogin gateway request with a null access token; it sends IdP
 * info and device member info like IdPLoginRequest, plus an account map holding the given id and
 * password.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

import java.util.HashMap;

public final class TransferAccountWithIdPLoginRequest extends GatewayRequest {
    public TransferAccountWithIdPLoginRequest(final String accountId,
                                            final String accountPassword,
                                            final AuthProviderConfiguration configuration,
                                            final AuthCredential credential,
                                            final String clientVersion,
                                            final String defaultUrl) {
        super("transferAccountWithIdPLogin", null, clientVersion, defaultUrl);
        addPayload("idPInfo", buildIdPInfo(configuration, credential));
        addPayload("member", buildMemberInfo());
        // The anonymous HashMap subclass fills its entries in an instance initializer; unlike
        // RenewTransferAccountRequest, empty id or password values are sent as given rather than
        // turned into null.
        addPayload("account", new HashMap<String, String>() {
            {
                put("id", accountId);
                put("password", accountPassword);
            }
        });
    }
}
