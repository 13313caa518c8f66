// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): only the members the IAP library calls.
package com.android.billingclient.api;

/**
 * Mirrors Play Billing's product details with two differences: the description returned is the
 * title, and every subscription's period is fixed at P1M.
 */
public final class SkuDetails {

    final String sku;
    final String type;
    private final String title;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String type, String title, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return title;
    }

    public String getPrice() {
        return String.format(java.util.Locale.ROOT, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1e6);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "";
    }

    public String getFreeTrialPeriod() {
        return "";
    }
}
