/*
 * Builds the URL and body of a list query once, when it is constructed. The base URL's path gains
 * sdk, the API version, each slash-separated part of the list name and finally the game ID. So
 * "purchases/consumable" with game ID g1 gives {base}/sdk/v2.1/purchases/consumable/g1.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list queries: POST {base}/sdk/v2.1/{list...}/{gameId}, e.g. "products" or "purchases/consumable".
 */
class QueryRequest extends MobillRequest {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    QueryRequest(URL endpoint, String apiKey, String gameId, String list, JSONObject parameters)
            throws MalformedURLException {
        super(apiKey);
        Uri.Builder builder = Uri.parse(endpoint.toString()).buildUpon().appendPath("sdk").appendPath(API_VERSION);
        // Each part is appended as its own path segment, because Uri.Builder would percent-encode
        // a slash inside a single segment.
        for (String segment : list.split("/")) {
            builder.appendPath(segment);
        }
        requestUrl = new URL(builder.appendPath(gameId).build().toString());
        body = parameters.toString();
    }

    /**
     * Body for the purchase lists; the user ID goes under userKey.
     */
    static JSONObject userParameters(String userId) throws JSONException {
        return new JSONObject().put("userChannel", "GF").put("userKey", userId);
    }

    @Override
    public URL getUrl() {
        return requestUrl;
    }

    @Override
    public String getBody() {
        return body;
    }
}
