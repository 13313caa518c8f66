package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * An interface for the Google Play's Billing API.
 * This interface is an interface for communicating with Google Play Billing API library.
 */
public interface GoogleBillingClient {

    /**
     * Returns the version of the Google Play Billing API library used for this Client.
     *
     * @return version of the Google Play Billing API library
     */
    int getBillingVersion();

    int DISCONNECTED = 0;
    int CONNECTED = 2;

    /**
     * Returns CONNECTED once setup succeeded, else DISCONNECTED.
     */
    int getConnectionState();

    /**
     * Connect to Google Play Billing API library and get ready for API calls.
     *
     * @param callback a result callback which is called after the work is done
     * @see BillingClient#startConnection(BillingClientStateListener)
     */
    void startSetup(@NonNull ResultCallback callback);

    /**
     * Disconnect from Google Play Billing API library.
     *
     * @see BillingClient#endConnection()
     */
    void dispose();

    /**
     * Set up a new callback to listen for reported Google Play Billing updates.
     *
     * @param listener a listener
     */
    void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener);

    /**
     * Launch the billing flow with {@link BillingFlowParams}
     *
     * @param activity the activity will be used to launch the billing flow
     * @param params   the structured general set of data passed to the Google Play Billing API
     *                 library
     * @see BillingClient#launchBillingFlow(Activity, BillingFlowParams)
     */
    void launchBillingFlow(
            @NonNull Activity activity,
            @NonNull BillingFlowParams params);

    /**
     * Get a list of {@link SkuDetails} of the specific products from Google Play using
     * {@link SkuDetailsParams}. Blocks until the server returns the try just like HTTP
     * synchronous request. From the response, the list of the {@link SkuDetails} can be obtained.
     *
     * <p> Note that this function cannot be called from the UI thread.
     *
     * @param params the structured general set of data passed to the
     *               Google Play Billing API library
     * @return the list of {@link SkuDetails}
     * @throws BillingException     when any error occurs including a ResponseCode error
     *                              from {@link BillingClient}
     * @throws InterruptedException when the thread gets interrupted while
     *                              waiting for the results
     * @see BillingClient#querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener)
     */
    @NonNull
    List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params)
            throws BillingException, InterruptedException;

    /**
     * Get a list of {@link SkuDetails} of the specific products from Google Play using
     * {@link SkuDetailsParams}.
     *
     * @param params   the structured general set of data passed to the
     *                 Google Play Billing API library
     * @param listener the listener which is called when the response arrives
     * @see BillingClient#querySkuDetailsAsync(SkuDetailsParams, SkuDetailsResponseListener)
     */
    void querySkuDetailsAsync(
            @NonNull SkuDetailsParams params,
            @NonNull final SkuDetailsResponseListener listener);

    /**
     * Get a list of {@link Purchase} of the already purchased items from Google Play Billing.
     * Blocks until the server returns the try just like HTTP synchronous request.
     * From the response, the list of the {@link Purchase} can be obtained.
     *
     * <p> Note that this function cannot be called from the UI thread.
     *
     * @param skuType ITEM_TYPE_INAPP for in-app item and ITEM_TYPE_SUBS for subscriptions
     * @return the list of {@link Purchase}
     * @throws BillingException     when any error occurs including a ResponseCode error
     *                              from {@link BillingClient}
     * @throws InterruptedException when the thread gets interrupted while
     *                              waiting for the results
     * @see BillingClient#queryPurchases(String)
     */
    @NonNull
    List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException;

    /**
     * Get a list of {@link Purchase} of the already purchased items from Google Play Billing.
     *
     * @param skuType  ITEM_TYPE_INAPP for in-app item and ITEM_TYPE_SUBS for subscriptions
     * @param callback a callback which is called when the response arrives
     * @see BillingClient#queryPurchases(String)
     */
    void queryPurchasesAsync(@NonNull String skuType, PurchasesCallback callback);

    /**
     * Removes an eligible item the user has permissions from a user's Google Play inventory.
     * Blocks until the server returns the try just like HTTP synchronous request.
     *
     * <p> This method throws a {@link BillingException} if {@link ConsumeResponseListener}
     * returns Non-OK {@link BillingResult}.
     *
     * <p> Note that this function cannot be called from the UI thread.
     *
     * @param params the structured general set of data passed to the
     *               Google Play Billing API library
     * @throws BillingException     when any error occurs including a ResponseCode error
     *                              from {@link BillingClient}
     * @throws InterruptedException when the thread gets interrupted while
     *                              waiting for the results
     * @see BillingClient#consumeAsync(ConsumeParams, ConsumeResponseListener)
     */
    void consumePurchase(@NonNull ConsumeParams params) throws BillingException, InterruptedException;

    /**
     * Removes an eligible item the user has permissions from a user's Google Play inventory.
     *
     * @param params   the structured general set of data passed to the
     *                 Google Play Billing API library
     * @param listener the listener which is called when the response arrives
     * @see BillingClient#consumeAsync(ConsumeParams, ConsumeResponseListener)
     */
    void consumePurchaseAsync(
            @NonNull ConsumeParams params,
            @NonNull final ConsumeResponseListener listener);

    /**
     * Acknowledge a purchase. Blocks until the server returns the try just like HTTP
     * synchronous request. This method is used for the "non-consumable" items or
     * "subscriptions" that should not be consumed.
     *
     * <p> Note that this function cannot be called from the UI thread.
     *
     * @param params the structured general set of data passed to the
     *               Google Play Billing API library
     * @throws BillingException     when any error occurs including a ResponseCode error
     *                              from {@link BillingClient}
     * @throws InterruptedException when the thread gets interrupted while
     *                              waiting for the results
     * @see BillingClient#acknowledgePurchase(AcknowledgePurchaseParams, AcknowledgePurchaseResponseListener)
     */
    void acknowledgePurchase(
            @NonNull AcknowledgePurchaseParams params) throws BillingException, InterruptedException;

    /**
     * Acknowledge a purchase.
     *
     * @param params   the structured general set of data passed to the
     *                 Google Play Billing API library
     * @param listener the listener which is called when the response arrives
     * @see BillingClient#acknowledgePurchase(AcknowledgePurchaseParams, AcknowledgePurchaseResponseListener)
     */
    void acknowledgePurchaseAsync(
            @NonNull AcknowledgePurchaseParams params,
            @NonNull AcknowledgePurchaseResponseListener listener);

    /**
     * A builder for creating {@link GoogleBillingClient} instance easy.
     */
    final class ClientBuilder {

        /**
         * Passed unchanged to the implementation, which keeps only its application context.
         */
        private final Context context;

        @Nullable
        private PurchasesUpdatedListener purchasesUpdatedListener;

        public ClientBuilder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Set the listener of the {@link GoogleBillingClient}.
         *
         * @param listener the listener is later called when the purchase result is returned from
         *                 Google Play API library
         * @return the {@link ClientBuilder}
         */
        @NonNull
        public ClientBuilder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * Build a new {@link GoogleBillingClient} instance.
         *
         * @return a new instance of the {@link GoogleBillingClient}
         */
        @NonNull
        public GoogleBillingClient build() {
            // The listener may be null; updates are then dropped until
            // setPurchasesUpdatedListener() is called.
            return new GoogleBillingClientImpl(context, purchasesUpdatedListener);
        }

    }

    /**
     * A listener which is called when the query operation has finished.
     */
    interface PurchasesCallback {

        /**
         * Called with the query response.
         *
         * @param result    the {@link BillingResult} response code
         * @param purchases if query was successful, the list of {@link Purchase}
         */
        void onPurchasesResponse(
                @NonNull BillingResult result,
                @Nullable List<Purchase> purchases);

    }

    /**
     * A callback which is called after connecting to the Google Billing API library is finished.
     */
    interface ResultCallback {
        /**
         * Receives the connection result; a failure is passed through with its response code and
         * is not thrown.
         */
        void onResult(@NonNull BillingResult result);
    }

}
