/*
 * Hands out the Toast IAP adapter. Loading goes to PurchasableAdapterLoader, and a failure
 * surfaces as UnsupportedProviderException.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.UnsupportedProviderException;

public class PurchaseProvider {

    public static GamebaseToastPurchasable newToastPurchasable() throws UnsupportedProviderException {
        return PurchasableAdapterLoader.loadToastIap();
    }
}
