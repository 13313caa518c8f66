/*
 * Builds the temporaryWithdrawal gateway request, sent with the given access token and carrying
 * userId as its only parameter; userId gets no emptiness check here.
 */
package com.pridalio.android.gamebase.auth.request;

public final class TemporaryWithdrawalRequest extends GatewayRequest {
    public TemporaryWithdrawalRequest(final String userId,
                                      final String accessToken,
                                      final String clientVersion,
                                      final String defaultUrl) {
        super("temporaryWithdrawal", accessToken, clientVersion, defaultUrl);

        addParameter("userId", (Object) userId);
    }
}
