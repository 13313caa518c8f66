/*
 * Converts between Google Play Billing library types and the SDK's own Iap types. toBillingType
 * maps the SDK's product type names onto the billing client's two SKU types. toProductDetails
 * copies a SkuDetails into an IapProductDetails that starts from an existing IapProduct. The other
 * methods test a purchase's order id, state and type. All members are static and keep no state.
 */
package com.pridalio.android.iap.google.helpers;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.util.TextUtil;

public class PurchaseUtils {

    public static boolean hasNoOrderId(Purchase purchase) {
        return TextUtil.isEmpty(purchase.getOrderId());
    }

    /**
     * A null type throws NullPointerException, because a switch on a String dereferences it.
     */
    public static String toBillingType(String type) {
        String result;
        switch (type) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                // Both renewable kinds are subscriptions; the three one-time kinds below map to
                // INAPP, and any other string throws.
                result = BillingClient.SkuType.SUBS;
                break;
            case "NON_RENEWABLE":
            case "NON_CONSUMABLE":
            case "CONSUMABLE":
                result = BillingClient.SkuType.INAPP;
                break;
            default:
                throw new IllegalArgumentException("Unsupported product type(" + type + ").");
        }
        return result;
    }

    public static boolean isPromoPurchase(IapPurchase purchase) {
        // Case-insensitive, so "promo" also matches; a null purchase type gives false.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    public static boolean isPurchased(Purchase purchase) {
        // Only PURCHASED counts, so a pending purchase gives false.
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public static IapProductDetails toProductDetails(IapProduct item, SkuDetails skuDetails) {
        // The float price comes from the micros amount through IapHelper, and the raw micros and
        // the store-formatted price string are kept alongside it.
        return new IapProductDetails.Builder(item)
                .setProductId(skuDetails.getSku())
                .setProductTitle(skuDetails.getTitle())
                .setProductDescription(skuDetails.getDescription())
                .setPrice(IapHelper.priceFloatValueOfMicros(skuDetails.getPriceAmountMicros()))
                .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                .setLocalizedPrice(skuDetails.getPrice())
                .setSubscriptionPeriod(skuDetails.getSubscriptionPeriod())
                .setFreeTrialPeriod(skuDetails.getFreeTrialPeriod())
                .build();
    }
}
