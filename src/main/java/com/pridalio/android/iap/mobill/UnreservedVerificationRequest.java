package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for verifying an unreserved purchase to Mobill.
 */
class UnreservedVerificationRequest extends MobillRequest {
    private static final String API_VERSION  = "v2.1";

    private final URL    requestUrl;
    private final String body;

    /**
     * Initialize an instance by endpoint, API key, game id and purchase parameters.
     * @param endpoint URL of Mobill server.
     * @param apiKey Client API Key.
     * @param gameId Client API game id.
     * @param params Parameters for purchase.
     * @throws MalformedURLException If an error occurs in formatting URL.
     * @throws JSONException If an error occurs in formatting JSON body.
     */
    UnreservedVerificationRequest(URL endpoint, String apiKey, String gameId, UnreservedVerificationParams params)
        throws MalformedURLException, JSONException {
        super(apiKey);
        // The path is endpoint/sdk/v2.1/payment/{gameId}. Any path on the endpoint is kept in
        // front of "sdk".
        Uri uri = buildUrl(endpoint, gameId);
        requestUrl = new URL(uri.toString());
        // Build body
        body = buildBody(params);
    }

    /**
     * Build unreserved purchase verification request URL with given endpoint and game id.
     * @param endpoint URL of Mobill server.
     * @param gameId Client API game id.
     * @return An URL for unreserved purchase verification.
     */
    private static Uri buildUrl(URL endpoint, String gameId) {
        return Uri.parse(endpoint.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payment")
                .appendPath(gameId)
                .build();
    }

    /**
     * Build unreserved purchase verification request body.
     * @param params Parameters for unreserved purchase.
     * @return An request body for unreserved purchase verification.
     * @throws JSONException If an error occurs in formatting JSON body.
     */
    private static String buildBody(UnreservedVerificationParams params) throws JSONException {
        // There is no reservation here, so price, currency, user and location are sent together
        // with the receipt and signature. Null values are left out.
        JSONObject json = new JSONObject()
                .putOpt("userChannel",  "GF")
                .putOpt("productId",    params.getProductId())
                .putOpt("price",        params.getPrice())
                .putOpt("currency",     params.getPriceCurrencyCode())
                .putOpt("userKey",      params.getUserId())
                .putOpt("location",     params.getCountryCode())
                .putOpt("receipt",      params.getPurchaseData())
                .putOpt("signature",    params.getPurchaseSignature());
        return json.toString();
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
