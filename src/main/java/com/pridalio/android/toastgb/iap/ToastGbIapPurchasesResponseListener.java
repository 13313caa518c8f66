package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * The answer to a purchases query; the list is null on failure.
 */
public interface ToastGbIapPurchasesResponseListener {

    /**
     * Each call gets its own list, so a listener may keep or change it.
     */
    void onPurchasesResponse(String storeCode, ToastGbIapResult result, List<ToastGbIapPurchase> purchases);
}
