/*
 * Builds IapTasks for the Google Play client. Each task method captures the client, the user and
 * its inputs, and does its blocking work only when the task's call runs. Launching a purchase
 * reserves it with the IAP server before opening Play's flow, and passes the reservation's payment
 * sequence along in a PurchaseRequest. Each purchase that Play reports, or that login finds
 * unfinished, goes through process, which verifies it, completes it, then consumes or acknowledges
 * it. requireUser turns a missing user into USER_ID_NOT_REGISTERED, and process returns every
 * IapException as a failed result instead of throwing it.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.util.Pair;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.audit.IapAuditAction;
import com.pridalio.android.iap.audit.IapAuditTask;
import com.pridalio.android.iap.google.helpers.PurchaseUtils;
import com.pridalio.android.iap.google.report.IapErrorReporter;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.security.HashAlgorithm;
import com.pridalio.android.util.TextUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google Play jobs, each a task on the Google IAP client: reserve with the IAP server and launch the
 * billing flow, verify what Play answers (reserved, or unreserved by the product's price), complete it on the
 * server, then consume consumables or acknowledge subscriptions; reprocess what was left unfinished at login.
 */
final class BillingRequests {

    private static final String TAG = "BillingRequests";

    private BillingRequests() {
    }

    /**
     * Holds the Google client that every task it creates works on; its methods create tasks and do
     * not run them.
     */
    static final class BillingRequestBuilder {

        private final GoogleIapClient client;

        private BillingRequestBuilder(GoogleIapClient client) {
            this.client = client;
        }

        static BillingRequestBuilder create(GoogleIapClient client) {
            return new BillingRequestBuilder(client);
        }

        /**
         * The user is only logged here. The setup outcome reaches the listener through the client,
         * and the task itself returns null.
         */
        IapTask<Void> setup(final UserId userId, final IapService.SetupFinishedListener listener) {
            return new IapTask<Void>() {
                @Override
                public Void call() {
                    IapLog.d(TAG, "Setup (user: " + userId + ").");
                    client.startSetup(listener);
                    return null;
                }
            };
        }

        /**
         * Reprocesses the purchases Play still holds for the user: those not consumed or not acknowledged.
         */
        IapTask<Void> login(final UserId userId) {
            return new IapTask<Void>() {
                @Override
                public Void call() throws IapException {
                    // In-app purchases are checked before subscriptions, and Play is queried once
                    // for each type.
                    for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
                        for (Purchase purchase : client.queryPurchases(skuType)) {
                            // Only completed, unacknowledged purchases are redone and pending ones
                            // are skipped. No request from this session exists for them, so null
                            // is passed and process reads the payment sequence from the purchase's
                            // profile ID.
                            if (PurchaseUtils.isPurchased(purchase) && !purchase.isAcknowledged()) {
                                IapPurchaseResult result = process(client, userId, purchase, null);
                                // Failures are not thrown: process returns them as results, which
                                // are only logged, so one bad purchase does not stop the loop.
                                IapLog.d(TAG, "Reprocessed: " + result);
                            }
                        }
                    }
                    return null;
                }
            };
        }

        IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> queryProductDetails(final UserId userId) {
            return new IapTask<Pair<List<IapProductDetails>, List<IapProduct>>>() {
                @Override
                public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
                    List<IapProduct> products = client.queryProducts();
                    // Product IDs are grouped by billing type because each details query to Play
                    // takes a single type; products of unsupported types go into no query.
                    Map<String, List<String>> skusByType = new HashMap<>();
                    for (IapProduct product : products) {
                        if (client.isSupportedProductType(product.getProductType())) {
                            String skuType = PurchaseUtils.toBillingType(product.getProductType());
                            if (!skusByType.containsKey(skuType)) {
                                skusByType.put(skuType, new ArrayList<String>());
                            }
                            skusByType.get(skuType).add(product.getProductId());
                        }
                    }
                    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                    for (Map.Entry<String, List<String>> entry : skusByType.entrySet()) {
                        // Details are keyed by SKU, which is the product ID, so the second pass
                        // can look up each product directly.
                        for (SkuDetails details : client.querySkuDetails(entry.getKey(), entry.getValue())) {
                            skuDetailsMap.put(details.getSku(), details);
                        }
                    }
                    List<IapProductDetails> productDetails = new ArrayList<>();
                    List<IapProduct> invalidProducts = new ArrayList<>();
                    for (IapProduct product : products) {
                        SkuDetails details = skuDetailsMap.get(product.getProductId());
                        // A product goes to invalidProducts when Play returned no details for it
                        // or when it is deactivated. Take an activated product with details, a
                        // deactivated one with details, and an activated one Play does not know:
                        // only the first becomes details. A product of an unsupported type is
                        // never queried, so it is invalid unless another queried product shares
                        // its ID.
                        if (details == null || !product.isActivated()) {
                            invalidProducts.add(product);
                        } else {
                            productDetails.add(PurchaseUtils.toProductDetails(product, details));
                        }
                    }
                    // Both lists keep the order in which the client returned the products.
                    return Pair.create(productDetails, invalidProducts);
                }
            };
        }

        /**
         * Requires a registered user. The task finishes with null once Play's flow has been
         * started, and the purchase outcome is not part of this task's result.
         */
        IapTask<Void> launchPurchaseFlow(final Activity activity, final UserId userId,
                                         final IapPurchaseFlowParams params) {
            return new IapTask<Void>() {
                @Override
                public Void call() throws IapException {
                    try {
                        launch(activity, requireUser(userId), params);
                    } catch (IapException e) {
                        IapErrorReporter.forClient(client).report(IapAuditAction.LAUNCH_PURCHASE, IapAuditTask.LAUNCH_PURCHASE,
                                TextUtil.emptyStringIfNull(e.getMessage()), userId, e);
                        // The error is reported with the user and its message, then rethrown so
                        // IapTask.execute hands its result to the callback; nothing is reported on
                        // success.
                        throw e;
                    }
                    return null;
                }
            };
        }

        private void launch(Activity activity, UserId userId, IapPurchaseFlowParams params) throws IapException {
            // The checks run before the reservation, so the server reserves nothing for a
            // deactivated product or one of an unsupported type.
            IapProduct product = client.queryCachedProduct(params.getProductId());
            if (!product.isActivated()) {
                throw IapExceptions.newProductNotActivated(product.getProductId());
            }
            if (!client.isSupportedProductType(product.getProductType())) {
                throw IapExceptions.newProductTypeNotSupported(product.getProductType());
            }
            SkuDetails skuDetails = client.getSkuDetails(
                    PurchaseUtils.toBillingType(product.getProductType()), product.getProductId());
            // The reservation is made with the Play details joined to the product, the user's ID,
            // the payload and the extras; its payment sequence is what verification later matches.
            IapReservation reservation = client.reservePurchase(PurchaseUtils.toProductDetails(product, skuDetails),
                    userId.getId(), params.getDeveloperPayload(), params.getExtras());
            // The request carries the SKU, the hash of the user's ID from hashOf, and the payment
            // sequence; process reads the payment sequence from the request it receives as
            // transaction.
            PurchaseRequest request = new PurchaseRequest(skuDetails.getSku(), hashOf(userId),
                    reservation.getPaymentSeq());
            client.launchPurchaseFlow(activity, skuDetails, request);
        }

        IapTask<List<IapPurchase>> queryConsumablePurchases(final UserId userId) {
            return new IapTask<List<IapPurchase>>() {
                @Override
                public List<IapPurchase> call() throws IapException {
                    // Fails with USER_ID_NOT_REGISTERED before any query when no user is set, and
                    // the same holds for the activated-purchases task.
                    return client.queryConsumablePurchases(requireUser(userId).getId());
                }
            };
        }

        IapTask<List<IapPurchase>> queryActivatedPurchases(final UserId userId) {
            return new IapTask<List<IapPurchase>>() {
                @Override
                public List<IapPurchase> call() throws IapException {
                    return client.queryActivatedPurchases(requireUser(userId).getId());
                }
            };
        }

        /**
         * One result per purchase Play answered; a failed answer becomes one failed result.
         */
        IapTask<List<IapPurchaseResult>> updatedPurchases(final UserId userId, final IapResult result,
                                                          final List<GoogleIapClient.UpdatedPurchase> updatedList) {
            return new IapTask<List<IapPurchaseResult>>() {
                @Override
                public List<IapPurchaseResult> call() {
                    List<IapPurchaseResult> results = new ArrayList<>();
                    // A failed answer or a null list gives a single result that carries Play's
                    // result and no purchase. Otherwise each purchase is processed on its own, so
                    // the results follow updatedList in order.
                    if (result.isFailure() || updatedList == null) {
                        results.add(new IapPurchaseResult(result));
                        return results;
                    }
                    for (GoogleIapClient.UpdatedPurchase updated : updatedList) {
                        // The transaction is the request launched in this session, if there was
                        // one; when it is absent, process falls back to the purchase's profile ID.
                        results.add(process(client, userId, updated.getPurchase(), updated.getTransaction()));
                    }
                    return results;
                }
            };
        }
    }

    /**
     * Verifies one purchase with the IAP server, completes it there and finishes it with Play.
     */
    private static IapPurchaseResult process(GoogleIapClient client, UserId userId, Purchase purchase,
                                             PurchaseRequest transaction) {
        try {
            // Anything not in the purchased state returns PURCHASE_PENDING without contacting the
            // IAP server.
            if (!PurchaseUtils.isPurchased(purchase)) {
                return new IapPurchaseResult(new IapResult(IapResult.PURCHASE_PENDING, "Purchase is pending."));
            }
            // The in-session request takes priority; otherwise the payment sequence is read from
            // the purchase's account identifiers, which may be absent.
            String paymentSequence = (transaction != null) ? transaction.getPaymentSequence() : profileIdOf(purchase);
            IapPurchase iapPurchase;
            // A payment sequence ties the purchase to a server reservation. Without one, the
            // purchase is verified as unreserved, using the product's Play price, its currency and
            // the current user.
            if (!TextUtil.isEmpty(paymentSequence)) {
                iapPurchase = client.verifyReservedPurchase(purchase, paymentSequence);
            } else {
                IapProduct product = client.queryCachedProduct(purchase.getSku());
                SkuDetails details = client.getSkuDetails(
                        PurchaseUtils.toBillingType(product.getProductType()), purchase.getSku());
                // Play gives the price in micros, millionths of the currency unit, so it is
                // converted to a float price first; this path also needs a registered user.
                iapPurchase = client.verifyUnreservedPurchase(purchase,
                        IapHelper.priceFloatValueOfMicros(details.getPriceAmountMicros()),
                        details.getPriceCurrencyCode(), requireUser(userId).getId());
            }
            try {
                // The purchase is marked as verified on the server before Play is touched, so
                // Play's copy is consumed or acknowledged only after the server has recorded it.
                client.changePurchaseStatus(iapPurchase.getAccessToken(),
                        ChangeStatusParams.PurchaseStatus.VERIFY_COMPLETED);
            } catch (IapException e) {
                // An already-consumed answer counts as done, so the Play step still runs; any
                // other code stops this purchase.
                if (e.getResult().getCode() != IapResult.PURCHASE_ALREADY_CONSUMED) {
                    throw e;
                }
            }
            // Consumables, matched regardless of case, are consumed so they can be bought again.
            // Every other type is acknowledged, and only if Play has not already acknowledged it.
            if ("CONSUMABLE".equalsIgnoreCase(iapPurchase.getProductType())) {
                client.consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                client.acknowledgePurchase(purchase);
            }
            return new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);
        } catch (IapException e) {
            // Any IapException from verification, status change or the Play step is reported and
            // returned as a failed result instead of thrown, so callers looping over purchases
            // carry on.
            IapErrorReporter.forClient(client).report(IapAuditTask.UPDATE_PURCHASES, IapAuditAction.VERIFY_PURCHASE,
                    TextUtil.emptyStringIfNull(e.getMessage()), userId, e);
            return new IapPurchaseResult(e);
        }
    }

    private static UserId requireUser(UserId userId) throws IapException {
        // A null user throws the shared USER_ID_NOT_REGISTERED exception.
        if (userId == null) {
            throw IapExceptions.USER_ID_NOT_REGISTERED;
        }
        return userId;
    }

    private static String profileIdOf(Purchase purchase) {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        // Null when Play has no account identifiers for the purchase, which sends process down the
        // unreserved path.
        return (identifiers != null) ? identifiers.getObfuscatedProfileId() : null;
    }

    private static String hashOf(UserId userId) throws IapException {
        try {
            // Hashes the user's ID with MD5, so the purchase request gets the hash rather than the
            // ID itself; a missing algorithm becomes an IapException.
            return HashAlgorithm.md5().hash(userId.getId());
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
