package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * The answer to a product details query: the products on sale (consumables and subscriptions) and the products
 * not on sale, both null on failure.
 */
public interface ToastGbIapProductDetailsResponseListener {

    /**
     * storeCode keeps the case it was configured with. Both lists are built new for each answer.
     */
    void onProductDetailsResponse(String storeCode, ToastGbIapResult result, List<ToastGbIapProduct> productList, List<ToastGbIapProduct> subscriptionList);
}
