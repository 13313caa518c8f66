/*
 * Base class for a provider's user profile, held as a string-keyed map that can be printed or
 * written as JSON, either nested under "information" or flat. Each subclass supplies the user id.
 */
package com.pridalio.android.gamebase.base.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class AuthProviderProfile {

    /**
     * Public, and null when the map constructor is given null, which is why toString and
     * toJsonString check it.
     */
    public final Map<String, Object> data;

    public AuthProviderProfile() {
        this.data = new HashMap<>();
    }

    public AuthProviderProfile(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Copies an object's fields by writing it to JSON with Gson and reading that back as a Map, so
     * numbers come back as Double. If either step throws, the error is logged and the profile
     * starts empty.
     */
    public AuthProviderProfile(Object obj) {
        Map<String, Object> m = new HashMap<>();
        try {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(obj);
            m = gson.fromJson(json, Map.class);
        } catch (Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e.toString());
        }
        data = m;
    }

    /**
     * get object by key
     */
    public Object get(String key) {
        return data.get(key);
    }

    /**
     * put data with key
     */
    public void put(String key, Object value) {
        data.put(key, value);
    }

    /**
     * put all entries of the given map
     */
    public void putAll(Map<String, Object> _data) {
        data.putAll(_data);
    }

    /**
     * Returns String representation of profile.
     */
    public String toString() {
        if (data == null) {
            return null;
        }

        return data.toString();
    }

    /**
     * Returns JSON String representation of profile,
     * nested under the "information" key.
     */
    public String toJsonString() {
        if (data == null) {
            return null;
        }

        // Example: data {nickname=player1} is written as {"information":{"nickname":"player1"}}.
        Map<String, Object> valueMap = new HashMap<String, Object>() {
            {
                put("information", data);
            }
        };

        String jsonStr = null;
        try {
            // A conversion failure is swallowed, so the method returns null.
            jsonStr = JsonUtil.toJSONString(valueMap);
        } catch (JSONException e) {
        }

        return jsonStr;
    }

    public String toJsonStringWithFlat() {
        String jsonStr = null;
        try {
            jsonStr = JsonUtil.toJSONString(data);
        } catch (JSONException e) {
        }

        return jsonStr;
    }

    public abstract String getUserId();
}
