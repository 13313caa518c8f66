/*
 * Asks the store client to reserve a purchase for product details that were already prepared. It
 * passes the type, ID and price taken from those details, together with the user ID, the developer
 * payload and the extra parameters. The reservation returned by the client is handed back
 * unchanged. A failure is logged under RESERVE_PURCHASE together with the product details and
 * rethrown.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapTask;

import java.util.Map;

class ReservePurchaseTask extends IapTask {
    private static final String logTag = "ReservePurchaseTask";

    private final OneStoreBillingClient client;
    private final IapProductDetails productDetails;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> extraParams;

    ReservePurchaseTask(OneStoreBillingClient client, IapProductDetails productDetails, String userId,
            String developerPayload, Map<String, String> extraParams) {
        this.client = client;
        this.productDetails = productDetails;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extraParams = extraParams;
    }

    @Override
    public Object call() throws IapException {
        return reservePurchase();
    }

    public IapReservation reservePurchase() throws IapException {
        IapLog.d(logTag, "Execute the purchase reservation task.\n"
            + "productDetails: " + productDetails + "\n"
            + "userId: " + userId);
        reportStep("Reserve purchase flow(" + productDetails.getProductId() + ").");

        // The user ID is passed into requestReservation's txId parameter, so it reaches the client
        // in that argument position.
        return requestReservation(productDetails, userId, developerPayload, extraParams);
    }

    private IapReservation requestReservation(IapProductDetails productDetails, String txId,
            String developerPayload, Map<String, String> extraParams) throws IapException {

        try {
            // The price comes from the prepared details, so it is the price fetched during
            // preparation and is not queried again here.
            return client.reservePurchase(productDetails.getProductType(),
                    productDetails.getProductId(),
                    productDetails.getPrice(),
                    txId,
                    developerPayload,
                    extraParams);
        } catch (IapException e) {
            // productDetails is logged as an IapProduct, which this call requires
            // IapProductDetails to be.
            reportFailure(e, productDetails);
            throw e;
        }
    }

    private void reportStep(String message) {
        PurchaseLogger.logDebug(client, "RESERVE_PURCHASE", message, userId);
    }

    private void reportFailure(IapException e, IapProduct product) {
        PurchaseLogger.logErrorWithProduct(client, "RESERVE_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }
}
