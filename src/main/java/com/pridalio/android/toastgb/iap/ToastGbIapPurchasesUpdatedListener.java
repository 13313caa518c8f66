package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * The results of a store's purchase updates.
 */
public interface ToastGbIapPurchasesUpdatedListener {

    /**
     * moduleType is the store code. results is a new list that the listener may change.
     */
    void onPurchasesUpdated(String moduleType, List<ToastGbIapPurchaseResult> results);
}
