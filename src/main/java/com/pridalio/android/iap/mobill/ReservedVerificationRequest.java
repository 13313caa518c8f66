package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for verifying a reserved purchase to Mobill.
 */
class ReservedVerificationRequest extends MobillRequest {
    private static final String API_VERSION  = "v2.1";

    private final URL requestUrl;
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
    ReservedVerificationRequest(URL endpoint, String apiKey, String gameId, ReservedVerificationParams params)
            throws MalformedURLException, JSONException {
        super(apiKey);
        // The path is endpoint/sdk/v2.1/verify/{gameId}. Only the "verify" segment sets this apart
        // from the other request classes.
        Uri uri = buildUrl(endpoint, gameId);
        requestUrl = new URL(uri.toString());
        // Build body
        body = buildBody(params);
    }

    /**
     * Build reservation verification request URL with given endpoint and game id.
     * @param endpoint URL of Mobill server.
     * @param gameId Client API game id.
     * @return An URL for reservation verification.
     */
    private static Uri buildUrl(URL endpoint, String gameId) {
        return Uri.parse(endpoint.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("verify")
                .appendPath(gameId)
                .build();
    }

    /**
     * Build reservation verification request body.
     * @param params Parameters for purchase.
     * @return An request body for reservation verification.
     * @throws JSONException If an error occurs in formatting JSON body.
     */
    private static String buildBody(ReservedVerificationParams params) throws JSONException {
        // The channel literal repeats ReservationRequest.USER_CHANNEL, so both must be changed
        // together. Null fields are left out by putOpt.
        JSONObject json = new JSONObject()
                .putOpt("userChannel",  "GF")
                .putOpt("productId",    params.getProductId())
                .putOpt("paymentSeq",   params.getPaymentSequence())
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
