/*
 * Wraps one purchase as the store delivered it: the raw purchase data string, parsed once into a
 * JSON object, and the signature kept as given. The id, token and payload getters read single
 * members of that object and return null when a member is absent, while the data and receipt
 * getters return the unparsed string.
 */
package com.pridalio.android.iap.onestore.client.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ONE store purchase: the purchase data JSON the store signed, and its signature.
 */
public class ApiPurchase {

    private final String purchaseData;
    private final String purchaseSignature;
    private final JSONObject json;

    public ApiPurchase(String purchaseData, String purchaseSignature) throws JSONException {
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        // Parsing here means malformed purchase data fails at construction with JSONException
        // rather than later in a getter.
        this.json = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getPaymentId() {
        // The payment id is read from the "purchaseId" member of the data.
        return json.optString("purchaseId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    /**
     * The receipt the IAP server verifies: the signed purchase data.
     */
    public String getReceipt() {
        return purchaseData;
    }

    @Override
    public String toString() {
        return "ApiPurchase: " + purchaseData;
    }
}
