package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request for preparing purchase to Mobill.
 */
class ReservationRequest extends MobillRequest {
    /**
     * The same version segment is repeated in each request class, so changing it here moves only
     * the reservation call.
     */
    private static final String API_VERSION   = "v2.1";
    private static final String USER_CHANNEL  = "GF";
    private static final String PATH_RESERVE  = "reserve";

    private final URL    requestUrl;
    private final String body;

    /**
     * Initialize an instance by endpoint, API key, game id and purchase parameters.
     * @param endpoint URL of Mobill server.
     * @param apiKey Client API Key.
     * @param gameId Client API game id.
     * @param reservationParams Parameters for purchase.
     * @throws MalformedURLException If an error occurs in formatting URL.
     * @throws JSONException If an error occurs in formatting JSON body.
     */
    ReservationRequest(URL endpoint, String apiKey, String gameId, ReservationParams reservationParams)
            throws MalformedURLException, JSONException {
        // The API key goes to the base class; this class only supplies the URL and the body.
        super(apiKey);
        // Build URL
        Uri requestUri = Uri.parse(endpoint.toString())
                        .buildUpon()
                        .appendPath("sdk")
                        .appendPath(API_VERSION)
                        .appendPath(PATH_RESERVE)
                        .appendPath(gameId)
                        .build();
        // appendPath percent-encodes each segment, so a game id containing '/' stays a single path
        // segment.
        requestUrl = new URL(requestUri.toString());
        // Build body
        body = buildBody(reservationParams);
    }

    /**
     * Build a message body by purchase parameters.
     * @param reservationParams Purchase parameters.
     * @return A message body to Mobill.
     * @throws JSONException If an error occurs in formatting JSON body.
     */
    private static String buildBody(ReservationParams reservationParams) throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so any parameter that returns null is left out of the body
        // instead of being sent as null.
        json.putOpt("userChannel", USER_CHANNEL);
        json.putOpt("userKey",      reservationParams.getUserId());
        json.putOpt("price",        reservationParams.getPrice());
        json.putOpt("currency",     reservationParams.getPriceCurrencyCode());
        json.putOpt("productId",    reservationParams.getProductId());
        json.putOpt("location",     reservationParams.getCountryCode());
        json.putOpt("developerPayload", reservationParams.getDeveloperPayload());

        // Adds extras to body.
        Map<String, String> extras = reservationParams.getExtras();
        // Extras are written last with put, so an extra whose key matches a standard field such as
        // "price" overwrites that field.
        if (extras != null) {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        }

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
