/*
 * Declares the store-independent billing API: setup reported through SetupFinishedListener,
 * product queries with optional filtering and caching, the reserve, verify and status-change steps
 * of a purchase, per-user purchase queries, and getters for the client's identity and environment.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;

import java.util.List;
import java.util.Map;

public interface IapClient {

    /**
     * Takes a listener rather than returning a value; the outcome is delivered as an IapResult to
     * onSetupFinished.
     */
    void startSetup(SetupFinishedListener listener);

    void dispose();

    List<IapProduct> queryProducts() throws IapException;

    List<IapProduct> queryProducts(Predicate<IapProduct> predicate) throws IapException;

    List<IapProduct> queryCachedProducts() throws IapException;

    List<IapProduct> queryCachedProducts(Predicate<IapProduct> predicate)
            throws IapException;

    IapProduct queryCachedProduct(String productId) throws IapException;

    /**
     * In AbstractIapClient, options is passed through as the reservation's extras.
     */
    IapReservation reservePurchase(
            IapProductDetails productDetails, String userId,
            String developerPayload, Map<String, String> options)
            throws IapException;

    IapPurchase verifyPurchase(ReservedVerificationParams params)
            throws IapException;

    IapPurchase verifyPurchase(UnreservedVerificationParams params)
            throws IapException;

    void changePurchaseStatus(String accessToken, String purchaseStatus)
            throws IapException;

    List<IapPurchase> queryConsumablePurchases(String userId)
            throws IapException;

    List<IapPurchase> queryActivatedPurchases(String userId)
            throws IapException;

    Context getContext();

    String getAppKey();

    String getStoreCode();

    String getPackageName();

    ServiceZone getServiceZone();

    String getCountryCode();

    /**
     * AbstractIapClient leaves both product-type methods to its subclasses.
     */
    String[] getSupportedProductTypes();

    boolean isSupportedProductType(String productType);

    interface SetupFinishedListener {

        void onSetupFinished(IapResult result);
    }
}
