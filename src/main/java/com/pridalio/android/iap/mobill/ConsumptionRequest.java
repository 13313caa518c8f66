/*
 * Builds the HTTP request that consumes a purchase. The constructor computes the endpoint URL and
 * the JSON body once, passes the authorization value to MobillRequest, and the getters return the
 * stored values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/* package */ class ConsumptionRequest extends MobillRequest {
    private static final String API_VERSION = "v1";

    private final URL url;
    private final String body;

    /* package */ ConsumptionRequest(final URL baseEndPoint, final String authorization,
                                     final ConsumptionParams params)
            throws MalformedURLException, JSONException {
        super(authorization);

        // Here the version segment comes first, unlike the status-change request: a base path of
        // /api gives /api/v1/service/consume.
        final Uri.Builder uriBuilder = Uri.parse(baseEndPoint.toString()).buildUpon()
                .appendPath(API_VERSION).appendPath("service").appendPath("consume");
        url = new URL(uriBuilder.build().toString());
        body = buildBody(params);
    }

    private String buildBody(final ConsumptionParams params) throws JSONException {
        final JSONObject parameters = new JSONObject();
        // The server key is "paymentSeq"; putOpt would drop a null value, but
        // ConsumptionParams.build rejects null or empty sequence and token.
        parameters.putOpt("paymentSeq", params.getPaymentSequence());
        parameters.putOpt("accessToken", params.getAccessToken());

        return parameters.toString();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getBody() {
        return body;
    }
}
