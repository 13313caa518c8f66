/*
 * Parses an answer body once and keeps both the whole JSON and the header's result. A body that is
 * not JSON, lacks header, or has a resultCode that is not a number throws JSONException; a missing
 * resultMessage becomes an empty string.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IAP server answer: {"header": {"isSuccessful", "resultCode", "resultMessage"}, "result": ...}.
 */
class MobillResponse {

    private final JSONObject jsonBody;
    private final MobillResult result;

    MobillResponse(String body) throws JSONException {
        jsonBody = new JSONObject(body);
        JSONObject header = jsonBody.getJSONObject("header");
        result = new MobillResult(header.getInt("resultCode"), header.optString("resultMessage"));
    }

    JSONObject getJsonBody() {
        return jsonBody;
    }

    MobillResult getResult() {
        return result;
    }
}
