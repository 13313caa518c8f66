package com.pridalio.android.iap.mobill;

import org.json.JSONException;

/**
 * Represents a response for unreserved purchase verification from Mobill.
 */
class PurchaseResponse extends MobillResponse {

    /**
     * Initialize an object with response body.
     * @param body Response body.
     * @throws JSONException If failed to parse the body.
     */
    PurchaseResponse(String body) throws JSONException {
        // The body is parsed by the base class when this object is built.
        super(body);
    }

    /**
     * Gets created purchase.
     * @return A purchase.
     * @throws JSONException If an error occurs in parsing response body.
     */
    MobillPurchase getPurchase() throws JSONException {
        // This throws JSONException if the response has no "result" object.
        return new MobillPurchase(getJsonBody().getJSONObject("result"));
    }
}
