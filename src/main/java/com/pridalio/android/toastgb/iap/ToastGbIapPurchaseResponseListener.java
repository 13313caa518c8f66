package com.pridalio.android.toastgb.iap;

/**
 * The answer to a purchase request; the purchase is null on failure.
 */
public interface ToastGbIapPurchaseResponseListener {

    /**
     * storeCode is the code of the module that handled the request.
     */
    void onPurchaseResponse(String storeCode, ToastGbIapResult result, ToastGbIapPurchase purchase);
}
