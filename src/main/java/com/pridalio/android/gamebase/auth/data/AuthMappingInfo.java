package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One IdP mapped to the member ("member.authList" entry of a login response).
 */
public class AuthMappingInfo extends ValueObject {
    /**
     * Package-private fields; code outside this package reads them through the getters below.
     */
    String idPCode;
    String userId;

    public String getIdPCode() {
        return idPCode;
    }

    public String getUserId() {
        return userId;
    }
}
