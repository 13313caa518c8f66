/*
 * Implements the shared part of IapClient by turning each call into a request on one mobillClient
 * and converting the replies into this package's product and purchase types. Every remote call is
 * wrapped so that a MobillException leaves as an IapException built by IapExceptions.newException,
 * and the public query and purchase methods first call Validate.runningNotOnUiThread(). Product
 * queries refresh a locked in-memory cache, and the cached variants read from it, fetching when it
 * is empty. Setup, disposal and the product-type support checks are left to subclasses.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillProductDetails;
import com.pridalio.android.iap.mobill.MobillPurchase;
import com.pridalio.android.iap.mobill.MobillReservation;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractIapClient implements IapClient {

    /**
     * Last successful product listing, guarded by its own monitor, which queryProducts and
     * queryCachedProducts hold while reading or replacing it.
     */
    private final List<IapProduct> productCache = new ArrayList<>();

    private final Context context;
    private final MobillClient mobillClient;

    protected AbstractIapClient(Context context, MobillClient mobillClient) {
        // Keeps the application context rather than the one passed in, so a client that outlives
        // an Activity does not keep that Activity reachable.
        this.context = context.getApplicationContext();
        this.mobillClient = mobillClient;
    }

    @Override
    public List<IapProduct> queryProducts() throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> products = new ArrayList<>();
        // The lock spans the remote fetch, so a concurrent cached read waits for the refresh
        // instead of seeing a half-filled cache.
        synchronized (productCache) {
            try {
                for (MobillProductDetails productDetails
                        : mobillClient.queryProductDetails(false)) {
                    products.add(IapProductFactory.newProduct(productDetails));
                }
                // The cache is cleared only after every product has converted, so if
                // queryProductDetails throws, the catch is reached with the previous cache
                // untouched.
                productCache.clear();
                productCache.addAll(products);
            } catch (MobillException e) {
                throw IapExceptions.newException(e);
            }
        }
        // Returns the local list rather than productCache, so callers can modify it without
        // touching the cache.
        return products;
    }

    @Override
    public List<IapProduct> queryProducts(Predicate<IapProduct> predicate) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> selectedProducts = new ArrayList<>();
        // Always goes to the server and refreshes the cache before filtering, and the result keeps
        // server order.
        List<IapProduct> products = queryProducts();
        for (IapProduct product : products) {
            if (predicate.test(product)) {
                selectedProducts.add(product);
            }
        }
        return selectedProducts;
    }

    @Override
    public List<IapProduct> queryCachedProducts() throws IapException {
        Validate.runningNotOnUiThread();
        synchronized (productCache) {
            // When the cache is empty, this refetches under the same lock, which works because
            // Java monitors are reentrant; otherwise a copy is returned. An empty server result
            // therefore makes every later call fetch again.
            return productCache.isEmpty() ? queryProducts() : new ArrayList<>(productCache);
        }
    }

    @Override
    public List<IapProduct> queryCachedProducts(
            Predicate<IapProduct> predicate) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> selectedProducts = new ArrayList<>();
        List<IapProduct> cachedProducts = queryCachedProducts();
        for (IapProduct cachedProduct : cachedProducts) {
            if (predicate.test(cachedProduct)) {
                selectedProducts.add(cachedProduct);
            }
        }
        return selectedProducts;
    }

    @Override
    public IapProduct queryCachedProduct(final String productId) throws IapException {
        Validate.runningNotOnUiThread();

        // Filters the cached listing by exact, case-sensitive product ID; if the ID appears more
        // than once, the first entry in cache order wins.
        List<IapProduct> selectedProducts = queryCachedProducts(new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct product) {
                return matchesProductId(product);
            }

            public boolean matchesProductId(IapProduct product) {
                return productId.equals(product.getProductId());
            }
        });

        // A missing ID, including one absent because the refetch returned nothing, becomes a
        // product-not-registered error carrying that ID.
        if (selectedProducts.isEmpty()) {
            throw IapExceptions.newProductNotRegistered(productId);
        }

        return selectedProducts.get(0);
    }

    @Override
    public IapReservation reservePurchase(IapProductDetails productDetails,
                                          String userId,
                                          String developerPayload,
                                          Map<String, String> options) throws IapException {
        Validate.runningNotOnUiThread();
        // Price and currency come from the given product details, while the country code is read
        // from the device context on each call.
        ReservationParams params = ReservationParams.newBuilder()
                .setProductId(productDetails.getProductId())
                .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                .setUserId(userId)
                .setCountryCode(getCountryCode())
                .setDeveloperPayload(developerPayload)
                .setExtras(options)
                .build();

        MobillReservation reservation;
        try {
            reservation = mobillClient.reservePurchase(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }

        String productId = reservation.getProductId();
        String paymentSequence = reservation.getPaymentSequence();
        String accessToken = reservation.getAccessToken();

        // The three reservation values are checked in this order, so a reply missing both the
        // product ID and the access token reports only the product ID error.
        if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }

        if (TextUtil.isEmpty(paymentSequence)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        }

        if (TextUtil.isEmpty(accessToken)) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        // The product type comes from the caller's details and the user ID from the argument; only
        // the product ID, payment sequence and access token come from the reservation reply.
        return IapReservation.newBuilder()
                .setProductType(productDetails.getProductType())
                .setProductId(productId)
                .setPaymentSequence(paymentSequence)
                .setAccessToken(accessToken)
                .setUserId(userId)
                .build();
    }

    @Override
    public IapPurchase verifyPurchase(ReservedVerificationParams params) throws IapException {
        // The reserved and unreserved overloads differ only in which mobillClient verification
        // they call; both turn the reply into an IapPurchase through IapPurchaseFactory.
        Validate.runningNotOnUiThread();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyReservedPurchase(params));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public IapPurchase verifyPurchase(UnreservedVerificationParams params) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyUnreservedPurchase(params));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public void changePurchaseStatus(String accessToken, String purchaseStatus) throws IapException {
        Validate.runningNotOnUiThread();
        ChangeStatusParams params = ChangeStatusParams.newBuilder()
                .setAccessToken(accessToken)
                .setPurchaseStatus(purchaseStatus)
                .build();
        // Returns nothing on success; a failure surfaces only as the rethrown IapException.
        try {
            mobillClient.changePurchaseStatus(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public List<IapPurchase> queryConsumablePurchases(String userId) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> consumablePurchases = new ArrayList<>();
        // A failure discards any purchases already converted, so callers get either the complete
        // list or an exception.
        try {
            for (MobillPurchase consumablePurchase
                    : mobillClient.queryConsumablePurchases(userId)) {
                consumablePurchases.add(IapPurchaseFactory.newPurchase(consumablePurchase));
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
        return consumablePurchases;
    }

    @Override
    public List<IapPurchase> queryActivatedPurchases(String userId) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> activatedPurchases = new ArrayList<>();
        // Same conversion as queryConsumablePurchases, applied to the activated purchases of the
        // given user.
        try {
            for (MobillPurchase activatedPurchase
                    : mobillClient.queryActivatedPurchases(userId)) {
                activatedPurchases.add(IapPurchaseFactory.newPurchase(activatedPurchase));
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
        return activatedPurchases;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * These four identity getters return values straight from mobillClient.
     */
    @Override
    public String getAppKey() {
        return mobillClient.getAppKey();
    }

    @Override
    public String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    @Override
    public String getPackageName() {
        return mobillClient.getPackageName();
    }

    @Override
    public ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    @Override
    public String getCountryCode() {
        // Computed from the application context on each call and not cached; reservePurchase uses
        // it for the reservation's country code.
        return IapHelper.getCountryCode(context);
    }
}
