/*
 * Wraps the Play Billing BillingClient behind GoogleBillingClient. Every asynchronous operation
 * goes through executeWhenConnected. On the UI thread, that method either runs the operation at
 * once when the connected flag is set, or creates a new BillingClient and connects, passing the
 * setup result to the operation. Each operation then reports a failed setup or a missing client to
 * its listener instead of calling the library. The blocking variants must run off the UI thread
 * and wait on a BlockingResult filled by the matching async call. Purchase updates from the
 * library come back through onPurchasesUpdated, which filters them before calling the registered
 * listener.
 */
package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * A simple implementation for {@link GoogleBillingClient}.
 * This wraps the {@link BillingClient} implementation and handles the Google Play API methods
 * easily.
 */
class GoogleBillingClientImpl implements PurchasesUpdatedListener, GoogleBillingClient {

    private static final String TAG = "GoogleBillingClientImpl";

    /**
     * Sentinel billing version, kept until a setup finishes and also kept when the version cannot
     * be read.
     */
    private static final int UNKNOWN_VERSION = -1;

    private final Context context;

    /**
     * Null before the first connection and after dispose; each connect replaces it with a new
     * instance.
     */
    @Nullable
    private BillingClient billingClient;

    /**
     * Set only by a successful setup; cleared by a service disconnect and by dispose, which makes
     * the next operation reconnect.
     */
    private boolean connected;

    private int billingVersion;

    @Nullable
    private PurchasesUpdatedListener purchasesUpdatedListener;

    GoogleBillingClientImpl(
            @NonNull Context context,
            @Nullable PurchasesUpdatedListener purchasesUpdatedListener) {
        this.billingVersion = UNKNOWN_VERSION;

        // The application context is stored so the long-lived client holds no Activity reference.
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    GoogleBillingClientImpl(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public int getBillingVersion() {
        return billingVersion;
    }

    @Override
    public int getConnectionState() {
        return connected ? CONNECTED : DISCONNECTED;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        IapLog.i(TAG, "Purchase updated.");

        // A successful update with no purchases is dropped. Failures are always forwarded, even
        // with a null list, so the listener must accept null purchases.
        if (BillingResultUtil.isSuccess(result)
                && (purchases == null || purchases.isEmpty())) {
            // Nothing to report for a successful result without purchases
            return;
        }

        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
        }
    }

    @Override
    public void startSetup(@NonNull final ResultCallback callback) {
        log("Starting setup.");

        // setup must start on the UI thread; later operations reach it through
        // executeWhenConnected, which posts to the UI thread.
        Validate.runningOnUiThread();

        // When already connected, the callback receives OK without reconnecting; otherwise it
        // receives the library's setup result.
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void dispose() {
        log("Disposing the billing client.");

        Validate.runningOnUiThread();

        // Cleared before the client is released, so the next operation creates and connects a new
        // client.
        connected = false;

        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @Override
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void launchBillingFlow(final @NonNull Activity activity,
                                  final @NonNull BillingFlowParams params) {
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                // Setup and client-availability errors reach the purchase listener with null
                // purchases, the same path as real purchase results; the BillingResult returned by
                // the launch itself is not checked.
                if (BillingResultUtil.isFailure(result)) {
                    // Fail to connect to the Google Play API server
                    if (purchasesUpdatedListener != null) {
                        purchasesUpdatedListener.onPurchasesUpdated(result, null);
                    }
                    return;
                }

                if (billingClient == null) {
                    // The billing client is not available
                    if (purchasesUpdatedListener != null) {
                        purchasesUpdatedListener
                                .onPurchasesUpdated(BillingResults.CLIENT_NOT_READY, null);
                    }
                    return;
                }

                log("Launching in-app purchase flow. Replace old SKU? " + (params.getOldSku() != null));
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    @Override
    @NonNull
    public List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params)
            throws BillingException, InterruptedException {
        // Blocking here would stall the UI thread, which executeWhenConnected needs in order to
        // run the query, so the call is rejected there.
        Validate.runningNotOnUiThread();

        BlockingResult<BillingResult, List<SkuDetails>> blocking =
                new BlockingResult<>();

        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                blocking.set(result, details);
            }
        });

        // Failure paths in querySkuDetailsAsync pass a null list, so a null from get is raised as
        // a BillingException carrying NULL_RESULT rather than returned.
        List<SkuDetails> result = blocking.get();
        if (result == null) {
            throw new BillingException(BillingResults.NULL_RESULT);
        }

        return result;
    }

    @Override
    public void querySkuDetailsAsync(
            @NonNull final SkuDetailsParams params,
            @NonNull final SkuDetailsResponseListener listener) {
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResultUtil.isFailure(result)) {
                    listener.onSkuDetailsResponse(result, null);
                    return;
                }

                if (billingClient == null) {
                    listener.onSkuDetailsResponse(BillingResults.CLIENT_NOT_READY, null);
                    return;
                }

                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    @Override
    @NonNull
    public List<Purchase> queryPurchases(@NonNull String skuType)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        BlockingResult<BillingResult, List<Purchase>> blocking =
                new BlockingResult<>();

        queryPurchasesAsync(skuType, new PurchasesCallback() {
            @Override
            public void onPurchasesResponse(
                    BillingResult result, List<Purchase> purchases) {
                blocking.set(result, purchases);
            }
        });

        // Same rule as querySkuDetails: a null purchase list from get becomes a BillingException
        // with NULL_RESULT.
        List<Purchase> result = blocking.get();
        if (result == null) {
            throw new BillingException(BillingResults.NULL_RESULT);
        }

        return result;
    }

    @Override
    public void queryPurchasesAsync(
            @NonNull final String skuType,
            @NonNull final GoogleBillingClient.PurchasesCallback callback) {
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResultUtil.isFailure(result)) {
                    callback.onPurchasesResponse(result, null);
                    return;
                }

                if (billingClient == null) {
                    callback.onPurchasesResponse(BillingResults.CLIENT_NOT_READY, null);
                    return;
                }

                // The library's queryPurchases is synchronous, so this call runs on the UI thread
                // inside the posted runnable, and its result and list are forwarded together.
                Purchase.PurchasesResult result1 = billingClient.queryPurchases(skuType);
                callback.onPurchasesResponse(result1.getBillingResult(), result1.getPurchasesList());
            }
        });
    }

    @Override
    public void consumePurchase(@NonNull ConsumeParams params)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        BlockingResult<BillingResult, String> blocking =
                new BlockingResult<>();

        consumePurchaseAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Only the result is stored; the purchase token is not needed by the blocking
                // caller.
                blocking.set(result, null);
            }
        });

        // The value from get is ignored; the call exists to wait for the consume response.
        blocking.get();
    }

    @Override
    public void consumePurchaseAsync(@NonNull final ConsumeParams params,
                                     @NonNull final ConsumeResponseListener listener) {
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResultUtil.isFailure(result)) {
                    // The token from the params is passed even on failure, so the listener can
                    // tell which purchase the error belongs to.
                    listener.onConsumeResponse(result, params.getPurchaseToken());
                    return;
                }

                if (billingClient == null) {
                    listener.onConsumeResponse(
                            BillingResults.CLIENT_NOT_READY, params.getPurchaseToken());
                    return;
                }

                billingClient.consumeAsync(params, listener);
            }
        });
    }

    @Override
    public void acknowledgePurchase(@NonNull final AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        BlockingResult<BillingResult, String> blocking = new BlockingResult<>();

        acknowledgePurchaseAsync(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                blocking.set(result, null);
            }
        });

        // As with consumePurchase, get is called only to wait for the acknowledge response.
        blocking.get();
    }

    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams params,
                                         @NonNull final AcknowledgePurchaseResponseListener listener) {
        executeWhenConnected(new SetupCallback() {
            @Override
            public void onResult(@NonNull BillingResult result) {
                if (BillingResultUtil.isFailure(result)) {
                    listener.onAcknowledgePurchaseResponse(result);
                    return;
                }

                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResults.CLIENT_NOT_READY);
                    return;
                }

                billingClient.acknowledgePurchase(params, listener);
            }
        });
    }

    /**
     * Every operation passes through here, so the check of connected and any reconnect always
     * happen on the UI thread.
     */
    private void executeWhenConnected(final SetupCallback callback) {
        // Connect the billing client if needed and then execute the callback on the UI thread
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onResult(BillingResults.OK);
                    return;
                }

                connect(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        log("Setup finished. Response code: "
                                + result.getResponseCode());

                        // Only success marks the client connected; on failure, connected stays
                        // false and the next call reconnects.
                        if (BillingResultUtil.isSuccess(result)) {
                            // The billing client is ready.
                            connected = true;
                        }

                        // Refreshed after every setup attempt, successful or not, before the
                        // caller sees the result.
                        updateBillingVersion();
                        callback.onResult(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A dropped service connection only clears the flag; reconnection waits
                        // for the next operation.
                        connected = false;
                    }
                });
            }
        });
    }

    private void connect(@NonNull final BillingClientStateListener listener) {
        Validate.runningOnUiThread();

        // Any previous client is ended before being replaced, so only the newest instance holds a
        // connection.
        if (billingClient != null) {
            billingClient.endConnection();
        }

        log("Creating billing client.");
        billingClient = createBillingClient();

        billingClient.startConnection(listener);
    }

    /**
     * Package-visible so tests can substitute the BillingClient that connect uses.
     */
    @VisibleForTesting
    BillingClient createBillingClient() {
        Validate.runningOnUiThread();

        // Registering this instance routes the library's purchase updates through
        // onPurchasesUpdated and its filtering.
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @VisibleForTesting
    void updateBillingVersion() {
        int billingVersion = UNKNOWN_VERSION;
        if (billingClient != null) {
            try {
                // Any of the three reflection errors leaves the version at UNKNOWN_VERSION, as
                // does a null client.
                billingVersion = BillingVersionReader.read(billingClient);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        log("Billing version: " + billingVersion);
        this.billingVersion = billingVersion;
    }

    /**
     * Intentionally empty; messages passed here are discarded.
     */
    private static void log(String log) {
        // Debug logging is disabled.
    }

    /**
     * Receives the setup outcome before an operation runs: OK when already connected, otherwise
     * the library's setup result.
     */
    private interface SetupCallback {
        void onResult(@NonNull BillingResult result);
    }

}
