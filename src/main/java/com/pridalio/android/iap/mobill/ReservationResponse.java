package com.pridalio.android.iap.mobill;

import org.json.JSONException;

/**
 * Represents a response for purchase preparation from Mobill.
 */
class ReservationResponse extends MobillResponse {

    /**
     * Initialize an object with response body.
     * @param body Response body.
     * @throws JSONException If failed to parse the body.
     */
    ReservationResponse(String body) throws JSONException {
        // The base class parses the body, so malformed JSON fails here, before getReservation is
        // ever called.
        super(body);
    }

    /**
     * Gets created reservation.
     * @return A reservation.
     * @throws JSONException If an error occurs in parsing response body.
     */
    MobillReservation getReservation() throws JSONException {
        // This throws JSONException when "result" is absent or is not an object, for example in an
        // error response.
        return new MobillReservation(getJsonBody().getJSONObject("result"));
    }
}
