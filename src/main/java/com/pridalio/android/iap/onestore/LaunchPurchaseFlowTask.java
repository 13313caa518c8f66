/*
 * Starts a purchase in three dependent steps through the shared clientInfo: it fetches product
 * details for the product and user, reserves a purchase with those details, then launches the
 * purchase screen with the reservation's payment sequence. Each step needs the output of the one
 * before it, so they must run in this order. Failures surface as IapException, except for an empty
 * user ID, and progress and launch errors are logged under the "LAUNCH_PURCHASE" action.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.util.TextUtil;

import java.util.Map;

class LaunchPurchaseFlowTask extends IapTask {

    private static final String TAG = "LaunchPurchaseFlowTask";

    private final Activity activity;
    private final OneStoreBillingClient  clientInfo;
    private final String productId;
    private final String userId;
    private final String developerPayload;
    private final Map<String, String> extras;

    @Override
    public Object call() throws IapException {
        // Delegates to execute(), so a successful call() yields null and failures propagate as
        // IapException.
        return execute();
    }

    LaunchPurchaseFlowTask(Activity activity, OneStoreBillingClient clientInfo, String productId,
                           String userId, String developerPayload, Map<String, String> extras) {
        this.activity = activity;
        this.clientInfo = clientInfo;
        this.productId = productId;
        this.userId = userId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * Product details are fetched before the user ID is checked, so an empty user ID still sends
     * the prepare request before failing.
     */
    public Void execute() throws IapException {
        IapLog.d(TAG, "Execute the purchase flow launching task."
                + "\nproductId: " + productId
                + "\nuserId: " + userId
                + "\ndeveloperPayload: " + developerPayload);

        logStep("Launch purchase flow(" + productId + ").");

        // Prepare purchase to get IapProductDetails.
        IapProductDetails productDetails = fetchProductDetails(productId, userId);

        // Request reservation to get a reserved sequence.
        IapReservation reservation = null;
        // This is an unchecked IllegalArgumentException, not an IapException, so callers handling
        // only IapException will not catch it.
        if (TextUtil.isEmpty(userId)) {
            throw new IllegalArgumentException("User ID cannot be null or empty.");
        } else {
            // This branch is the only way past the check, so reservation is non-null when its
            // payment sequence is read below.
            reservation = requestReservation(productDetails, userId, developerPayload, extras);
        }

        // Launch purchase flow with reserved sequence.
        launchPurchaseFlow(activity, productDetails, reservation.getPaymentSeq(), userId);

        IapLog.i(TAG, "Purchase flow launching was successful.");
        return null;
    }

    private IapProductDetails fetchProductDetails(String productId, String userId) throws IapException {
        // A new PreparePurchaseTask is built on every call; nothing is cached between launches.
        return new PreparePurchaseTask(clientInfo, productId, userId).preparePurchase();
    }

    private IapReservation requestReservation(IapProductDetails details, String userId, String developerPayload,
                                              Map<String, String> extras) throws IapException {
        return new ReservePurchaseTask(clientInfo, details, userId, developerPayload, extras).reservePurchase();
    }

    private void launchPurchaseFlow(Activity activity, IapProductDetails productDetails,
                                    String paymentSequence, String userId) throws IapException {
        // Only launch failures are logged with the product here; exceptions from fetching details
        // or reserving reach the caller without a log from this class.
        try {
            clientInfo.launchPurchase(activity, productDetails, paymentSequence, userId);
        } catch (IapException e) {
            logError(e, productDetails);
            // Rethrows the same exception after logging, so the caller still sees the original
            // result.
            throw e;
        }
    }

    private void logStep(String message) {
        PurchaseLogger.logDebug(clientInfo, "LAUNCH_PURCHASE", message, userId);
    }

    private void logError(IapException e, IapProduct product) {
        PurchaseLogger.logErrorWithProduct(clientInfo, "LAUNCH_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }
}
