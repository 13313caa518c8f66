/*
 * Turns a Graph API JSON object into a profile map through JsonUtil.toMap and reads the id, name
 * and email entries from it by key, with id serving as getUserId for the AuthProviderProfile
 * contract.
 */
package com.pridalio.android.gamebase.auth.facebook;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfile extends AuthProviderProfile {
    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String EMAIL_KEY = "email";

    FacebookProfile(JSONObject data) throws JSONException {
        putAll(JsonUtil.toMap(data));
    }

    @Override
    public String getUserId() {
        return (String)this.get(ID_KEY);
    }

    public String getName() {
        return (String)this.get(NAME_KEY);
    }

    public String getEmail() {
        return (String)this.get(EMAIL_KEY);
    }
}
