/*
 * Wraps one purchase object from the IAP server and reads each field from the JSON when asked. A
 * missing string key gives null, a missing time gives 0 and a missing price gives NaN.
 */
package com.pridalio.android.iap.mobill;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A payment the IAP server verified; its keys are those of IapPurchase's JSON.
 */
public class MobillPurchase {

    private final JSONObject json;

    MobillPurchase(JSONObject json) {
        this.json = json;
    }

    public String getStoreCode() {
        return json.optString("storeCode", null);
    }

    public String getPaymentId() {
        return json.optString("paymentId", null);
    }

    public String getOriginalPaymentId() {
        return json.optString("originalPaymentId", null);
    }

    public String getLinkedPaymentId() {
        return json.optString("linkedPaymentId", null);
    }

    public String getPaymentSequence() {
        return json.optString("paymentSequence", null);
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

    public String getUserId() {
        return json.optString("userId", null);
    }

    /**
     * optDouble is narrowed to float, so a price keeps only float precision, roughly seven
     * significant digits.
     */
    public float getPrice() {
        return (float) json.optDouble("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("priceCurrencyCode", null);
    }

    public String getAccessToken() {
        return json.optString("accessToken", null);
    }

    public String getPurchaseType() {
        return json.optString("purchaseType", null);
    }

    /**
     * The value is returned in whatever unit the server sends; 0 means the key was missing or
     * could not be read as a number.
     */
    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public long getExpiryTime() {
        return json.optLong("expiryTime");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    /**
     * The extra values the purchase was reserved with.
     */
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        JSONObject object = json.optJSONObject("extras");
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, object.optString(key));
            }
        }
        return extras;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
