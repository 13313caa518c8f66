/*
 * Profile holding only the user ID, kept in the inherited key-value map under user_id; the
 * constructor writes it and getUserId reads it back.
 */
package com.pridalio.android.gamebase.auth.payco;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class PaycoProfile extends AuthProviderProfile {
    // hashmap key values
    public static final String USER_ID_KEY = "user_id";

    public PaycoProfile(String userId) {
        setUserId(userId);
    }

    @Override
    public String getUserId() {
        return (String) get(USER_ID_KEY);
    }

    private void setUserId(String userId) {
        put(USER_ID_KEY, userId);
    }
}
