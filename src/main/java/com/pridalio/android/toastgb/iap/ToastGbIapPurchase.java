/*
 * Read-only view over one IapPurchase. Each getter forwards to the wrapped purchase at call time,
 * so nothing is copied and values are whatever IapPurchase returns. The Gamebase payload is not a
 * field of its own but the extra stored under GAMEBASE_PAYLOAD, which StoreIapModule puts in when
 * it launches a purchase.
 */
package com.pridalio.android.toastgb.iap;

import com.pridalio.android.iap.IapPurchase;

/**
 * A purchase the IAP server verified, with the Gamebase payload it was requested with.
 */
public class ToastGbIapPurchase {

    /**
     * The extra of the reservation that carries the Gamebase payload.
     */
    public static final String GAMEBASE_PAYLOAD = "gamebasePayload";

    /**
     * The wrapper keeps no other state, so two wrappers over the same purchase report the same
     * values.
     */
    public final IapPurchase purchase;

    public ToastGbIapPurchase(IapPurchase purchase) {
        this.purchase = purchase;
    }

    public String getProductSequence() {
        return purchase.getProductSeq();
    }

    public String getProductId() {
        return purchase.getProductId();
    }

    public String getProductType() {
        return purchase.getProductType();
    }

    public String getGamebasePayload() {
        // Reads back the reservation extra that was written from
        // ToastGbIapPurchaseFlowParams.getGamebasePayload.
        return purchase.getExtra(GAMEBASE_PAYLOAD);
    }

    public float getPrice() {
        return purchase.getPrice();
    }

    public String getPriceCurrencyCode() {
        return purchase.getPriceCurrencyCode();
    }

    public String getPaymentSequence() {
        return purchase.getPaymentSequence();
    }

    public String getAccessToken() {
        return purchase.getAccessToken();
    }

    public String getPaymentId() {
        return purchase.getPaymentId();
    }

    public String getOriginalPaymentId() {
        return purchase.getOriginalPaymentId();
    }

    public String getDeveloperPayload() {
        return purchase.getDeveloperPayload();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    public long getExpiryTime() {
        return purchase.getExpiryTime();
    }

    public String getUserId() {
        return purchase.getUserId();
    }

    public String getPurchaseType() {
        return purchase.getPurchaseType();
    }

    @Override
    public String toString() {
        return "ToastGbIapPurchase: " + purchase.toJsonString();
    }
}
