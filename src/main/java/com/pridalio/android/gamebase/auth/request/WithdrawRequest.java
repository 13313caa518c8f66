/*
 * Builds the withdraw gateway request, sent with the given access token; userId is checked
 * non-empty with Validate and becomes the only parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class WithdrawRequest extends GatewayRequest {
    public WithdrawRequest(final String userId,
                           final String accessToken,
                           final String clientVersion,
                           final String defaultUrl) {
        super("withdraw", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");

        addParameter("userId", (Object) userId);
    }
}
