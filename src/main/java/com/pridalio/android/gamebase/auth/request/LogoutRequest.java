/*
 * Builds the logout gateway request; userId and accessToken are both checked non-empty, and the
 * token is passed to the base and also added as its own parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class LogoutRequest extends GatewayRequest {
    public LogoutRequest(final String userId,
                         final String accessToken,
                         final String clientVersion,
                         final String defaultUrl) {
        super("logout", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");
        Validate.checkNotEmpty(accessToken, "accessToken");

        addParameter("userId", (Object) userId);
        addParameter("accessToken", (Object) accessToken);
    }
}
