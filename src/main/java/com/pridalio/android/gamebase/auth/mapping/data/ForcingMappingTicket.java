/*
 * Holds the details a mapping error carries in its extras under a fixed key, parsed from JSON into
 * public fields. The from method returns null whenever that entry cannot be read or parsed,
 * including when the exception itself is null, so callers must check the result before using it.
 */
package com.pridalio.android.gamebase.auth.mapping.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

public final class ForcingMappingTicket extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    public String idPCode;
    public String mappedUserId;
    public long expirationDate;
    public String forcingMappingKey;

    private ForcingMappingTicket() {
    }

    public static ForcingMappingTicket from(GamebaseException gamebaseException) {
        ForcingMappingTicket aTicket;
        try {
            aTicket = ValueObject.fromJson(gamebaseException.getExtraString(getErrorExtrasKey()), ForcingMappingTicket.class);
        } catch(Exception e) {
            return null;
        }

        return aTicket;
    }

    private static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }
}
