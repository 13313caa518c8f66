// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): only the members the IAP library calls.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
