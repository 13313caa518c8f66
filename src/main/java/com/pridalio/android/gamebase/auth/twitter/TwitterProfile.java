/*
 * Wraps the verify_credentials JSON map as an AuthProviderProfile and stores id as a String so
 * getUserId can cast it; a numeric id 12345 becomes the text 12345. A second constructor holds
 * only a user id.
 */
package com.pridalio.android.gamebase.auth.twitter;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

public class TwitterProfile extends AuthProviderProfile {

    public TwitterProfile(Map<String, Object> profile) {
        super(profile);

        if (profile.get("id") != null) {
            put("id", String.valueOf(profile.get("id")));
        }
    }

    public TwitterProfile(String userId) {
        put("id", userId);
    }

    @Override
    public String getUserId() {
        if (get("id") != null) {
            return (String)get("id");
        } else {
            Logger.d("AuthTwitterProfile", "UserId is null");
            return null;
        }
    }
}
