/*
 * Creates purchase adapters by reflection from fixed class names. Any creation failure or null
 * result becomes an UnsupportedProviderException, so callers handle a single exception type.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ReflectionUtil;
import com.pridalio.android.gamebase.base.UnsupportedProviderException;

class PurchasableAdapterLoader {
    public static GamebaseToastPurchasable loadToastIap() throws UnsupportedProviderException {
        GamebaseToastPurchasable market;
        try {
            // A class that cannot be created, or one that is not a GamebaseToastPurchasable, lands
            // in the catch below, because ClassCastException is also an Exception.
            market = (GamebaseToastPurchasable) ReflectionUtil.createInstance("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter");
        } catch (Exception exception) {
            throw new UnsupportedProviderException("Not supported ToastIap : ", exception);
        }
        // Covers the case where ReflectionUtil returns null instead of throwing.
        if (market == null) {
            throw new UnsupportedProviderException("Not supported ToastIap");
        }
        return market;
    }

    /**
     * The provider string becomes a package segment. For example, "abc" loads
     * com.pridalio.android.gamebase.purchase.abc.PurchaseIAPAdapter.
     */
    public static Purchasable loadProvider(String provider) throws UnsupportedProviderException {
        Purchasable market;
        try {
            // The provider is inserted verbatim, so its case must match the package name exactly;
            // a null provider produces a "null" segment.
            market = (Purchasable) ReflectionUtil.createInstance("com.pridalio.android.gamebase.purchase." + provider + ".PurchaseIAPAdapter");
        } catch (Exception exception) {
            // The cause is kept so the underlying reflection error stays visible.
            throw new UnsupportedProviderException("Not supported provider("+ provider + ")", exception);
        }
        if (market == null) {
            throw new UnsupportedProviderException("Not supported provider(" + provider + ")");
        }
        return market;
    }
}
