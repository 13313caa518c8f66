/*
 * Converts a server payment into an IapPurchase by copying each field onto the IapPurchase builder
 * one to one. The purchase and expiry times are copied only when they are positive.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillPurchase;

/**
 * Turns the IAP server's payments into IapPurchases.
 */
public class IapPurchaseFactory {

    public static IapPurchase newPurchase(MobillPurchase purchase) {
        // Every field, nullable ones included, is passed straight through without checks.
        IapPurchase.Builder builder = IapPurchase.newBuilder()
                .setStoreCode(purchase.getStoreCode())
                .setPaymentId(purchase.getPaymentId())
                .setOriginalPaymentId(purchase.getOriginalPaymentId())
                .setLinkedPaymentId(purchase.getLinkedPaymentId())
                .setPaymentSequence(purchase.getPaymentSequence())
                .setProductId(purchase.getProductId())
                .setProductSeq(purchase.getProductSeq())
                .setProductType(purchase.getProductType())
                .setUserId(purchase.getUserId())
                .setPrice(purchase.getPrice())
                .setPriceCurrencyCode(purchase.getPriceCurrencyCode())
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseType(purchase.getPurchaseType())
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .setExtras(purchase.getExtras());
        // A time of 0 or less counts as absent and is left unset, so the builder's default stands;
        // an expiry of 0 is skipped, while one of 5 is copied.
        if (purchase.getPurchaseTime() > 0) {
            builder.setPurchaseTime(purchase.getPurchaseTime());
        }
        if (purchase.getExpiryTime() > 0) {
            builder.setExpiryTime(purchase.getExpiryTime());
        }
        return builder.build();
    }
}
