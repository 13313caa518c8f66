package com.pridalio.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value (map, collection, array or plain value) as JSON text.
 */
public class Json {

    private final Object json;

    public Json(Object value) throws JSONException {
        // JSONObject.wrap returns null for a value it cannot wrap. That becomes a JSONException
        // here, so json is never null.
        json = JSONObject.wrap(value);
        if (json == null) {
            throw new JSONException("Not a JSON value: " + value);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
