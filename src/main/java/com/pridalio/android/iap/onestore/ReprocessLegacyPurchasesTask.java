/*
 * Replays purchases kept in the legacy local database so that they are verified under the current
 * user, and deletes each one that succeeds. The constructor opens a LegacyDatabaseHelper on the
 * client's context. reprocessLegacyPurchases loads the stored records, reprocesses each record's
 * purchase data and collects one IapPurchaseResult per record. A purchase carrying a legacy
 * payload is first checked with matchesMd5 against the user ID. The purchase then gets a fresh
 * payload built from its catalog product and store details and is verified through
 * UserIdVerifyPurchaseTask. Records that fail stay in the database, so a later run tries them
 * again. ReprocessPurchasesTask appends these results to its own.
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
import com.pridalio.android.iap.onestore.legacy.LegacyDatabaseHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ReprocessLegacyPurchasesTask extends IapTask {
    private static final String logTag = "ReprocessLegacyPurchasesTask";

    private final OneStoreBillingClient client;
    private final LegacyDatabaseHelper legacyPurchaseStore;
    private final String userId;

    ReprocessLegacyPurchasesTask(OneStoreBillingClient client, String userId) {
        this.client = client;
        this.userId = userId;

        // The database helper is created once per task from the client's context and is used for
        // both reading and deleting.
        this.legacyPurchaseStore = new LegacyDatabaseHelper(client.getContext());
    }

    @Override
    public Object call() throws IapException {
        return reprocessLegacyPurchases();
    }

    /**
     * This method declares no IapException. An IapException raised for one record becomes a failed
     * result, and the loop moves on to the next record.
     */
    public List<IapPurchaseResult> reprocessLegacyPurchases() {
        IapLog.d(logTag, "Execute the legacy purchases reprocessing task.\n"
            + "userId: " + userId);

        List<LegacyDatabaseHelper.PurchaseRecord> legacyPurchases = loadLegacyPurchases();
        IapLog.d(logTag, legacyPurchases.size() + " legacy purchases exist.");
        // The step is logged only when at least one record exists.
        if (!legacyPurchases.isEmpty()) {
            reportStep("Reprocess legacy purchases("
                + legacyPurchases.size() + " purchases).");
        }

        List<IapPurchaseResult> purchaseResultList = new ArrayList<>();
        for (LegacyDatabaseHelper.PurchaseRecord legacyRecord : legacyPurchases) {
            ApiPurchase legacyPurchase = legacyRecord.getPurchaseData();

            IapLog.d(logTag, "Legacy purchase: " + legacyPurchase);
            IapPurchaseResult purchaseResult;
            try {
                IapPurchase purchase = reprocessPurchase(legacyPurchase);
                purchaseResult = new IapPurchaseResult(IapResult.newSuccess(), purchase);
            } catch (IapException e) {
                purchaseResult = new IapPurchaseResult(e);
            }

            // Records are deleted by payment sequence, and only after verification succeeds. For
            // example, with three records where only the second fails, the first and third are
            // deleted and the second is kept for the next run.
            if (purchaseResult.isSuccess()) {
                String paymentSeq = legacyRecord.getPaymentSeq();

                /*
                 * Delete the legacy purchases from DB
                 * only after succeeding to reprocess them.
                 */
                IapLog.d(logTag, "Delete the legacy purchase("
                    + paymentSeq + ") in the database.");
                reportStep("Delete the legacy purchase("
                    + paymentSeq + ") in the database.");
                removeLegacyPurchase(paymentSeq);
            }

            // Failed results are added as well, so the list has one entry per loaded record, in
            // load order.
            purchaseResultList.add(purchaseResult);
        }

        IapLog.d(logTag, "Legacy purchases reprocessing task finished: " + purchaseResultList);
        return purchaseResultList;
    }


    /**
     * Both branches build the purchase the same way; the branch for a legacy payload only adds the
     * user check before doing so.
     */
    private IapPurchase reprocessPurchase(ApiPurchase legacyPurchase) throws IapException {
        /*
         * A purchase carrying a legacy payload must have been made
         * with the current user ID.
         */
        com.pridalio.android.iap.onestore.legacy.ProductDetail legacyPurchasePayload = PayloadFactory.purchasePayloadFrom(legacyPurchase);
        if (legacyPurchasePayload != null) {
            try {
                if (!legacyPurchasePayload.matchesMd5(userId)) {
                    // A payload that does not match the current user fails with code 6 and is
                    // logged together with the purchase. The record stays in the database because
                    // the result is a failure.
                    IapException e = new IapException(6,
                        "Purchase made with another user ID.");
                    reportFailure(e, legacyPurchase);
                    throw e;
                }
            } catch (NoSuchAlgorithmException e) {
                // A missing digest algorithm is converted by IapExceptions and thrown without a
                // log entry from this task.
                throw IapExceptions.newNoSuchAlgorithmException(e);
            }

            IapProduct product = queryProduct(legacyPurchase);
            ProductDetail detail = queryProductDetails(product.getProductType(), legacyPurchase);

            // The stored payload is not reused. A new non-reserved payload is derived from the
            // product, the store detail and the user ID.
            NonReservedPurchasePayload payload = PayloadFactory.createPayloadFromProduct(product, detail, userId);
            return buildPurchase(legacyPurchase, userId, payload);
        } else {
            IapProduct product = queryProduct(legacyPurchase);
            ProductDetail detail = queryProductDetails(product.getProductType(), legacyPurchase);

            NonReservedPurchasePayload payload = PayloadFactory.createPayloadFromProduct(product, detail, userId);
            return buildPurchase(legacyPurchase, userId, payload);
        }
    }

    private IapProduct queryProduct(ApiPurchase apiPurchase) throws IapException {
        try {
            return client.getProduct(apiPurchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product." + e);
            reportFailure(e, apiPurchase);
            throw e;
        }
    }

    private ProductDetail queryProductDetails(String productType, ApiPurchase apiPurchase)
            throws IapException {
        try {
            String storeProductType = OneStoreBillingClient.toStoreProductType(productType);
            return client.getProductDetails(storeProductType, apiPurchase.getProductId());
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product details." + e);
            reportFailure(e, apiPurchase);
            throw e;
        }
    }

    private IapPurchase buildPurchase(ApiPurchase apiPurchase, String userId, NonReservedPurchasePayload payload)
            throws IapException {
        // Verification is delegated to UserIdVerifyPurchaseTask, and its result or exception
        // decides whether the record is deleted.
        return new UserIdVerifyPurchaseTask(client, apiPurchase, userId, payload).runVerification();
    }

    private List<LegacyDatabaseHelper.PurchaseRecord> loadLegacyPurchases() {
        List<LegacyDatabaseHelper.PurchaseRecord> legacyPurchases =
            legacyPurchaseStore.getPurchaseRecords();
        // A null result from the database is treated as having no records, so the loop runs zero
        // times and an empty list is returned.
        return legacyPurchases == null ? new ArrayList<>() : legacyPurchases;
    }

    private void removeLegacyPurchase(String paymentSeq) {
        legacyPurchaseStore.deleteByPaymentSeq(paymentSeq);
    }

    private void reportStep(String message) {
        PurchaseLogger.logDebug(client, "REPROCESS_LEGACY_PURCHASES", message, userId);
    }

    private void reportFailure(IapException e, ApiPurchase purchase) {
        PurchaseLogger.logErrorWithPurchase(client, "REPROCESS_LEGACY_PURCHASES", e.getMessage(), userId, e.getResult(), purchase);
    }
}
