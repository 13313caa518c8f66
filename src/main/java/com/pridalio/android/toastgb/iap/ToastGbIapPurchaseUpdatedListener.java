package com.pridalio.android.toastgb.iap;

/**
 * One purchase update that answered no pending purchase request (e.g. a reprocessed or promotion purchase).
 */
public interface ToastGbIapPurchaseUpdatedListener {

    /**
     * The purchase in purchaseResult is null when the store gave none.
     */
    void onPurchaseUpdated(String storeCode, ToastGbIapPurchaseResult purchaseResult);
}
