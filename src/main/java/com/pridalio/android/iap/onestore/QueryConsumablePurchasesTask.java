/*
 * Returns the current user's consumable purchases. Before the list is read, pending in-app
 * purchases are reprocessed so that they are settled first. The user ID must be non-empty.
 * Reprocessing runs through ReprocessPurchasesTask with the single type "inapp", and the list then
 * comes from the client. Failures are logged under QUERY_CONSUMABLE_PURCHASES and rethrown, and a
 * successful non-empty result is logged with each purchase's product and payment IDs.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.util.Json;
import com.pridalio.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryConsumablePurchasesTask extends IapTask {
    private static final String logTag = "QueryConsumablePurchasesTask";

    private final OneStoreBillingClient client;
    private final String userId;

    QueryConsumablePurchasesTask(OneStoreBillingClient client, String userId) {
        this.client = client;
        this.userId = userId;
    }

    @Override
    public Object call() throws IapException {
        return queryConsumablePurchases();
    }

    public List<IapPurchase> queryConsumablePurchases() throws IapException {
        IapLog.d(logTag, "Execute the consumable purchases query task.\n"
            + "userId: " + userId);

        /*
         * Check user ID.
         *
         * Detects the case in which the user ID is missing.
         */
        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            // This failure is logged and thrown before any reprocessing, so nothing reaches the
            // store for a user without an ID.
            reportFailure(e);
            throw e;
        }

        /*
         * Reprocess the pending in-app purchases before querying.
         */
        new ReprocessPurchasesTask(client, "inapp", userId).reprocessPurchases();

        // The results of reprocessing are discarded here. Only an exception from reprocessing,
        // such as a failed purchase query, stops this method before the purchases are fetched.
        List<IapPurchase> purchases = fetchPurchases(userId);

        IapLog.d(logTag, "Consumable purchases query was successful: " + purchases);
        // An empty list is still returned to the caller, but it produces no success log.
        if (!purchases.isEmpty()) {
            reportSuccess("Consumable purchases query was successful("
                + purchases.size() + " purchases).", purchases);
        }

        return purchases;
    }

    private List<IapPurchase> fetchPurchases(String userId) throws IapException {
        try {
            return client.queryConsumablePurchases(userId);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query consumable purchases: " + e);
            reportFailure(e);
            throw e;
        }
    }

    private void reportSuccess(String message, List<IapPurchase> purchases) {
        // Each purchase becomes a map with two keys, productId and paymentId. The whole list is
        // serialized to one JSON string stored under txtPurchases.
        List<Map<String, String>> purchaseList = new ArrayList<>();
        for (IapPurchase purchase : purchases) {
            Map<String, String> purchaseMap = new HashMap<>();
            purchaseMap.put("productId", purchase.getProductId());
            purchaseMap.put("paymentId", purchase.getPaymentId());

            purchaseList.add(purchaseMap);
        }

        Map<String, Object> extras = new HashMap<>();
        try {
            extras.put("txtPurchases", new Json(purchaseList).toString());
        } catch (JSONException e) {
            // If serialization fails, the stack trace is printed and the debug log is still sent,
            // without the txtPurchases extra.
            e.printStackTrace();
        }

        PurchaseLogger.logDebugWithExtras(client, "QUERY_CONSUMABLE_PURCHASES", message, userId, extras);
    }

    private void reportFailure(IapException e) {
        PurchaseLogger.logError(client, "QUERY_CONSUMABLE_PURCHASES", e.getMessage(), userId, e.getResult());
    }
}
