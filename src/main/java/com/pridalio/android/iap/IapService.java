/*
 * The contract each store's billing service fulfils: setup and disposal, the current user, product
 * queries, purchase launch, and queries of existing purchases. Queries answer through listeners
 * passed on each call. launchPurchaseFlow takes no listener, and IapConfiguration carries a
 * PurchasesUpdatedListener for purchase updates.
 */
package com.pridalio.android.iap;

import android.app.Activity;

import java.util.List;

/**
 * The billing service of one store, as the IAP modules drive it.
 */
public interface IapService {

    void startSetup(SetupFinishedListener listener);

    void dispose();

    void setUserId(String userId);

    String getUserId();

    void queryProductDetails(Activity activity, ProductDetailsResponseListener listener);

    void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams params);

    void queryConsumablePurchases(Activity activity, PurchasesResponseListener listener);

    void queryActivatedPurchases(Activity activity, PurchasesResponseListener listener);

    /**
     * Extends the IapClient listener, so one listener object serves both the service and its
     * client.
     */
    interface SetupFinishedListener extends IapClient.SetupFinishedListener {
    }

    interface ProductDetailsResponseListener {
        /**
         * Products the store could describe arrive in productDetails; the rest arrive in
         * invalidProducts, which is how the Google query splits them.
         */
        void onProductDetailsResponse(IapResult result, List<IapProductDetails> productDetails,
                                      List<IapProduct> invalidProducts);
    }

    interface PurchasesResponseListener {
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchases);
    }

    interface PurchasesUpdatedListener {
        void onPurchasesUpdated(List<IapPurchaseResult> results);
    }
}
