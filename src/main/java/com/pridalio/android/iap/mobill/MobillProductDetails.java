/*
 * Gives read access to one element of the server's product list. Each getter reads its key when
 * called: a missing string key gives null, and a missing or unreadable activated gives false.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONObject;

/**
 * A product of the IAP console as the server lists it.
 */
public class MobillProductDetails {

    /**
     * Kept as the parsed JSON and not copied into fields, so toString returns the server's object
     * as it was received.
     */
    private final JSONObject json;

    MobillProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getProductSeq() {
        return json.optString("productSeq", null);
    }

    public String getProductType() {
        return json.optString("productType", null);
    }

    public String getProductName() {
        return json.optString("productName", null);
    }

    public boolean isActivated() {
        return json.optBoolean("activated");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
