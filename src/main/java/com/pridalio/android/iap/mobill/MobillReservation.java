package com.pridalio.android.iap.mobill;

import org.json.JSONObject;

/**
 * A reservation the IAP server made: its payment sequence and the token that changes its status.
 */
public class MobillReservation {

    private final String productId;
    private final String paymentSequence;
    private final String accessToken;

    /**
     * Read once at construction; a missing key leaves its field null.
     */
    MobillReservation(JSONObject json) {
        productId = json.optString("productId", null);
        // The server names this key "paymentSeq", not "paymentSequence" as in MobillPurchase.
        paymentSequence = json.optString("paymentSeq", null);
        accessToken = json.optString("accessToken", null);
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
