/*
 * Builds the cancelTemporaryWithdrawal gateway request, sent with the given access token and
 * carrying userId as its only parameter; userId gets no emptiness check here.
 */
package com.pridalio.android.gamebase.auth.request;

public final class CancelTemporaryWithdrawalRequest extends GatewayRequest {
    public CancelTemporaryWithdrawalRequest(final String userId,
                                      final String accessToken,
                                      final String clientVersion,
                                      final String defaultUrl) {
        super("cancelTemporaryWithdrawal", accessToken, clientVersion, defaultUrl);

        addParameter("userId", (Object) userId);
    }
}
