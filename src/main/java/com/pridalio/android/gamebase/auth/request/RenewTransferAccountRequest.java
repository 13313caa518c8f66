/*
 * Builds the renewTransferAccount gateway request: userId, checked non-empty, is a parameter,
 * while the renewal mode, renewal target and an account map with id and password go in as
 * payloads.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.base.Validate;

import java.util.HashMap;
import java.util.Map;

public final class RenewTransferAccountRequest extends GatewayRequest {
    public RenewTransferAccountRequest(final String userId,
                                     final String accessToken,
                                     final RenewalModeType renewalModeType,
                                     final RenewalTargetType renewalTargetType,
                                     final String accountId,
                                     final String accountPassword,
                                     final String clientVersion,
                                     final String defaultUrl) {
        super("renewTransferAccount", accessToken, clientVersion, defaultUrl);

        Validate.checkNotEmpty(userId, "userId");
        addParameter("userId", (Object) userId);

        // Both enums are sent by constant name, so renaming a constant changes the sent value;
        // both must be non-null or name() throws.
        addPayload("renewalModeType", renewalModeType.name());
        addPayload("renewalTargetType", renewalTargetType.name());

        Map<String, String> account = new HashMap<String, String>();
        // Empty strings become null, so an accountId of "" with password "pw" sends id null and
        // password "pw".
        account.put("id", (accountId == null || accountId.isEmpty()) ? null : accountId);
        account.put("password", (accountPassword == null || accountPassword.isEmpty()) ? null : accountPassword);
        addPayload("account", account);
    }
}
