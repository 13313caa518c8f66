/*
 * Builds the getTransferAccount gateway request, sent with the given access token; userId is
 * checked non-empty with Validate and becomes the only parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class GetTransferAccountRequest extends GatewayRequest {
    public GetTransferAccountRequest(final String userId,
                                     final String accessToken,
                                     final String clientVersion,
                                     final String defaultUrl) {
        super("getTransferAccount", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");

        addParameter("userId", (Object) userId);
    }
}
