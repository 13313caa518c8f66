/*
 * Builds the HTTP request that reports a purchase status change. The constructor computes the
 * endpoint URL and the JSON body once, passes the authorization value to MobillRequest, and the
 * overridden getters return the stored values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/* package */ class ChangeStatusRequest extends MobillRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    /* package */ ChangeStatusRequest(final URL baseEndPoint, final String authorization,
                                      final ChangeStatusParams params)
            throws MalformedURLException, JSONException {
        super(authorization);

        // Segments are appended to the base URL's own path: a base path of /api gives
        // /api/sdk/v2.1/payments/change.
        final Uri.Builder uriBuilder = Uri.parse(baseEndPoint.toString()).buildUpon()
                .appendPath("sdk").appendPath(API_VERSION).appendPath("payments").appendPath("change");
        // A MalformedURLException from here propagates out of the constructor.
        url = new URL(uriBuilder.build().toString());
        body = buildBody(params);
    }

    private String buildBody(final ChangeStatusParams params) throws JSONException {
        final JSONObject parameters = new JSONObject();
        // putOpt skips null values, but ChangeStatusParams.build rejects a null or empty token and
        // status, so built params always yield both keys.
        parameters.putOpt("accessToken", params.getAccessToken());
        parameters.putOpt("status", params.getPurchaseStatus());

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
