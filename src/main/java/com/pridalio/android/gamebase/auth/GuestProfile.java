/*
 * Guest profile whose user id is the value given at construction, also stored under the "userID"
 * key.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GuestProfile extends AuthProviderProfile {
    private String userId;

    GuestProfile(String userId) {
        this.userId = userId;
        put("userID", this.userId);
    }

    @Override
    public String getUserId() {
        return this.userId;
    }
}
