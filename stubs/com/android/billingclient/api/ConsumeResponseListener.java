// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): only the members the IAP library calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult result, String purchaseToken);
}
