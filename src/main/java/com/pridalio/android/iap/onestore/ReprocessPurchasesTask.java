/*
 * Reprocesses the store's outstanding purchases for one or more product types, then the purchases
 * in the legacy database, and returns one IapPurchaseResult per purchase. For each type the
 * client's purchase list is read. Each purchase is rebuilt along a path chosen from its developer
 * payload and verified by ReservedVerifyPurchaseTask or UserIdVerifyPurchaseTask. A failure for
 * one purchase becomes a failed result. A failed purchase query for any type ends the whole task
 * with that exception, before later types and the legacy purchases are handled. Failures are
 * logged under REPROCESS_PURCHASES.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ReprocessPurchasesTask extends IapTask {
    private static final String logTag = "ReprocessPurchasesTask";

    private final OneStoreBillingClient client;
    private final List<String> productTypes;
    private final String userId;

    ReprocessPurchasesTask(OneStoreBillingClient client, String[] productTypes, String userId) {
        this(client, Arrays.asList(productTypes), userId);
    }

    ReprocessPurchasesTask(OneStoreBillingClient client, String productType, String userId) {
        // Used with a single type, as QueryConsumablePurchasesTask does with "inapp".
        this(client, Collections.singletonList(productType), userId);
    }

    private ReprocessPurchasesTask(OneStoreBillingClient client,
        List<String> productTypes, String userId) {
        this.client = client;
        this.productTypes = productTypes;
        this.userId = userId;
    }

    @Override
    public Object call() throws IapException {
        return reprocessPurchases();
    }

    public List<IapPurchaseResult> reprocessPurchases() throws IapException {
        IapLog.d(logTag, "Execute the purchases reprocessing task.\n"
            + "userId: " + userId + "\n"
            + "productTypes: " + productTypes);
        List<IapPurchaseResult> purchaseResultList = new ArrayList<>();

        // Results keep the order of the types. Within a type, they keep the order in which the
        // client returned the purchases.
        for (String productType : productTypes) {
            IapLog.d(logTag, "Start to reprocess purchases(" + productType + ")");
            List<ApiPurchase> purchases = queryPurchases(productType);
            // The step is logged only for types that have purchases to reprocess.
            if (!purchases.isEmpty()) {
                reportStep("Reprocess purchases (productType: "
                    + productType + ","
                    + " " + purchases.size() + " purchases).");
            }
            for (ApiPurchase purchase : purchases) {
                IapLog.d(logTag, "Purchase: " + purchase);
                IapPurchaseResult purchaseResult;
                try {
                    IapPurchase iapPurchase = reprocessPurchase(purchase);
                    purchaseResult = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);
                } catch (IapException e) {
                    purchaseResult = new IapPurchaseResult(e);
                }
                purchaseResultList.add(purchaseResult);
            }
        }

        // The legacy purchases are handled after all store purchases, and their results are
        // appended last. This line is reached only if every type's query succeeded.
        purchaseResultList.addAll(new ReprocessLegacyPurchasesTask(client, userId)
            .reprocessLegacyPurchases());
        IapLog.d(logTag, "Purchases reprocessing task finished: " + purchaseResultList);

        return purchaseResultList;
    }

    private List<ApiPurchase> queryPurchases(String productType) throws IapException {
        try {
            return client.queryPurchases(productType);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query purchases: " + e);
            // The query failure is logged without a purchase, through the overload that passes
            // null.
            reportFailure(e);
            throw e;
        }
    }

    private IapPurchase reprocessPurchase(ApiPurchase purchase) throws IapException {
        /*
         * The developer payload decides how the purchase is reprocessed:
         * a reserved payload, a sequence payload, a legacy payload that must match
         * the current user ID, or none, in which case a new payload is built
         * from the product.
         */

        ReservedPurchasePayload reservedPayload = PayloadFactory.reservedPayloadFrom(purchase);
        // The payload forms are tried in a fixed order: reserved, then non-reserved, then legacy,
        // then none. The first form PayloadFactory returns non-null for decides the path.
        if (reservedPayload != null) {
            return buildPurchase(purchase, userId, reservedPayload);
        }

        NonReservedPurchasePayload nonReservePayload = PayloadFactory.nonReservedPayloadFrom(purchase);
        if (nonReservePayload != null) {
            // A non-reserved payload is passed on as it was found, with no user check in this
            // method.
            return buildPurchase(purchase, userId, nonReservePayload);
        }

        com.pridalio.android.iap.onestore.legacy.ProductDetail legacyPurchasePayload = PayloadFactory.purchasePayloadFrom(purchase);
        if (legacyPurchasePayload != null) {
            try {
                if (!legacyPurchasePayload.matchesMd5(userId)) {
                    // A legacy payload that does not match the current user fails with code 6 and
                    // is logged together with the purchase. The caller records the exception as a
                    // failed result.
                    IapException e = new IapException(6,
                        "Purchase made with another user ID.");
                    reportFailure(e, purchase);
                    throw e;
                }
            } catch (NoSuchAlgorithmException e) {
                // A missing digest algorithm is converted by IapExceptions and thrown without a
                // log entry from this task.
                throw IapExceptions.newNoSuchAlgorithmException(e);
            }

            IapProduct product = queryProduct(purchase);
            ProductDetail detail = queryProductDetails(product.getProductType(), purchase);

            NonReservedPurchasePayload payload = PayloadFactory.createPayloadFromProduct(product, detail, userId);

            return buildPurchase(purchase, userId, payload);
        }

        // With no recognized payload, the purchase is handled like a matching legacy one but
        // without the user check: a payload is built from the catalog product and the store
        // detail.
        IapProduct product = queryProduct(purchase);
        ProductDetail detail = queryProductDetails(product.getProductType(), purchase);
        NonReservedPurchasePayload payload = PayloadFactory.createPayloadFromProduct(product, detail, userId);
        return buildPurchase(purchase, userId, payload);
    }

    private IapProduct queryProduct(ApiPurchase purchase) throws IapException {
        try {
            return client.getProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product." + e);
            reportFailure(e, purchase);
            throw e;
        }
    }

    private ProductDetail queryProductDetails(String productType, ApiPurchase purchase)
            throws IapException {
        try {
            String storeProductType = OneStoreBillingClient.toStoreProductType(productType);
            return client.getProductDetails(storeProductType, purchase.getProductId());
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product details." + e);
            reportFailure(e, purchase);
            throw e;
        }
    }

    /**
     * Which overload runs is decided by the static type of the payload: reserved payloads go to
     * ReservedVerifyPurchaseTask.
     */
    private IapPurchase buildPurchase(ApiPurchase purchase, String userId,
            ReservedPurchasePayload payload) throws IapException {
        return new ReservedVerifyPurchaseTask(client, purchase, userId, payload).runVerification();
    }

    private IapPurchase buildPurchase(ApiPurchase purchase, String userId, NonReservedPurchasePayload payload)
            throws IapException {
        return new UserIdVerifyPurchaseTask(client, purchase, userId, payload).runVerification();
    }

    private void reportStep(String message) {
        PurchaseLogger.logDebug(client, "REPROCESS_PURCHASES", message, userId);
    }

    private void reportFailure(IapException e) {
        // Used for failures that are not tied to one purchase, such as a failed purchase query.
        reportFailure(e, null);
    }

    private void reportFailure(IapException e, ApiPurchase purchase) {
        PurchaseLogger.logErrorWithPurchase(client, "REPROCESS_PURCHASES", e.getMessage(), userId, e.getResult(), purchase);
    }
}
