/*
 * Contract for one store's purchase module: set the debug flag and the purchases-updated listener,
 * then initialize, and dispose to release the store service. Query requests answer through the
 * listener passed with each call. Results of launchPurchaseFlow arrive through the
 * purchases-updated listener instead.
 */
package com.pridalio.android.toastgb.iap.module;

import android.app.Activity;

import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesUpdatedListener;

/**
 * The in-app purchase of one store, as ToastGbIap drives it.
 */
public interface IapModule {

    String getStoreCode();

    void setDebugMode(boolean debugMode);

    void setPurchasesUpdatedListener(ToastGbIapPurchasesUpdatedListener listener);

    void initialize();

    void dispose();

    void launchPurchaseFlow(Activity activity, ToastGbIapPurchaseFlowParams params);

    void requestProductDetails(Activity activity, ToastGbIapProductDetailsResponseListener listener);

    void requestConsumablePurchases(Activity activity, ToastGbIapPurchasesResponseListener listener);

    void requestActivatedPurchases(Activity activity, ToastGbIapPurchasesResponseListener listener);
}
