/*
 * Contract for a store-specific in-app purchase adapter. It reports its provider name and is set
 * up with an activity and log level. It is configured through initializePurchase and answers
 * item-list, purchase, retry and unconsumed-receipt requests through callbacks.
 */
package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.List;

public interface Purchasable {
    /**
     * Delivers either a typed result or a GamebaseException to one of its two methods.
     */
    interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure(GamebaseException exception);
    }

    interface ActionCallback {
        void onSuccess();
        void onFailure(GamebaseException exception);
    }

    String getProviderName();

    void init(Activity activity, String logLevel);

    void initializePurchase(Activity activity, PurchaseConfiguration configuration, ActionCallback callback);

    void requestItemListPurchasable(Activity activity, ResultCallback<List<PurchasableItem>> callback);

    void requestItemListAtIAPConsole(Activity activity, ResultCallback<List<PurchasableItem>> callback);

    void requestItemListAtMarketConsole(Activity activity, ResultCallback<List<PurchasableItem>> callback);

    void requestRetryTransaction(Activity activity, ResultCallback<PurchasableRetryTransactionResult> callback);

    /**
     * The product is identified here by a numeric long, while PurchasableItem carries string
     * product and market ids.
     */
    void requestPurchase(Activity activity, long productId, ResultCallback<PurchasableReceipt> callback);

    void requestItemListOfNotConsumed(Activity activity, ResultCallback<List<PurchasableReceipt>> callback);
}
