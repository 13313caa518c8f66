/*
 * Adapts GoogleIapClient to the IapService API. Each public call builds a request with
 * BillingRequestBuilder over the shared client config, runs it on a lazily created
 * IapTaskExecutor, and passes the outcome to the caller's listener, mostly through
 * UiThreadHelper.runOnUiThread. startSetup must run first, on the UI thread, and it sets
 * setupFinished. setUserId reads that flag to decide whether to log in at once or leave login to
 * setup's callback. Purchase updates from the client arrive in onUpdatedPurchases and, like launch
 * failures, reach the single PurchasesUpdatedListener through notifyPurchasesUpdated. dispose
 * clears the listener, executor, client and user id.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.BiConsumer;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapTaskExecutor;
import com.pridalio.android.iap.google.BillingRequests.BillingRequestBuilder;
import com.pridalio.android.iap.google.report.IapErrorReporter;
import com.pridalio.android.module.SdkModuleRegistry;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.Collections;
import java.util.List;

/**
 * An implementation of {@link GoogleIapService} backed by {@link GoogleIapClient}.
 * In order to get the result from each method call, use callbacks with {@link IapService} methods.
 */
class GoogleIapServiceImpl extends GoogleIapService implements GoogleIapClient.PurchaseUpdatedListener {

    private static final String TAG = "GoogleIapService";

    private final Context context;

    /**
     * Built once in the constructor with this instance as its purchase listener; every request
     * builder and error report reads from it.
     */
    private final GoogleIapClient config;

    /**
     * True once setup's callback has fired, whatever its result, and false again after dispose;
     * setUserId logs in immediately only while this is true.
     */
    private boolean setupFinished;

    /**
     * Current user, or null when none is set or the id could not be created; passed into every
     * request the builder makes.
     */
    private UserId userId;

    /**
     * Created on first use by getTaskExecutor and dropped by dispose, so work started after
     * dispose runs on a fresh executor.
     */
    @Nullable
    private IapTaskExecutor taskExecutor;

    /**
     * Receives purchase results; dispose sets it to null, after which notifications still waiting
     * on the UI thread are dropped.
     */
    @Nullable
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    GoogleIapServiceImpl(
            @NonNull Context context,
            @NonNull String appKey,
            @Nullable PurchasesUpdatedListener listener,
            @NonNull ServiceZone serviceZone) {
        this.context = context;
        // Registering this instance routes the client's purchase updates into onUpdatedPurchases.
        this.config = new GoogleIapClient.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setListener(this)
                .build();

        this.userId = null;
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void startSetup(@NonNull final SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the google billing service.\n"
                + "- appKey: " + config.getAppKey() + "\n"
                + "- serviceZone: " + config.getServiceZone());

        Validate.runningOnUiThread(
                "GoogleIapService#startSetup() method should be called from the UI thread");

        // Captured before the asynchronous setup, so the callback logs in with the id that is
        // current at this moment rather than the field's later value.
        final UserId userId = this.userId;

        // Setup is executed directly rather than on the task executor. Its outcome reaches the
        // caller only through the inner listener, so the execute callback discards its result.
        BillingRequests.BillingRequestBuilder.create(config)
                .setup(userId, new SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(IapResult result) {
                        // Set before the login below, so setUserId calls from this point on log in
                        // directly instead of waiting for setup.
                        GoogleIapServiceImpl.this.setupFinished = true;

                        if (userId != null) {
                            login(userId);
                        }

                        listener.onSetupFinished(result);
                    }
                })
                .execute(emptyCallback());

        SdkModuleRegistry.register(context, "iap-google");
    }

    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the google billing service.");

        Validate.runningOnUiThread(
                "GoogleIapService#dispose() method should be called from the UI thread");

        // Cleared first so setUserId stops logging in until a new startSetup finishes.
        this.setupFinished = false;
        this.purchasesUpdatedListener = null;

        // Shut down and nulled so getTaskExecutor builds a new executor if the service is used
        // again.
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }

        config.dispose();

        this.userId = null;
    }

    @Override
    public void setUserId(@Nullable String id) {
        IapLog.d(TAG, "Set the user id: " + id);

        final String oldId = (userId != null) ? userId.getId() : null;
        // TextUtils.equals treats two nulls as equal, so repeating the current id, or passing null
        // when none is set, returns without a second login. Example: current "u1" and id "u1"
        // return here; id "u2" continues.
        if (TextUtils.equals(oldId, id)) {
            return;
        }

        // Cleared before parsing, so a null, empty or rejected id leaves no user. When
        // UserId.create throws, the error is reported with this null userId and no login follows.
        userId = null;
        if (!TextUtil.isEmpty(id)) {
            try {
                userId = UserId.create(id);
            } catch (IapException e) {
                IapErrorReporter.forClient(config).report("LOGIN", "LOGIN",
                        TextUtil.emptyStringIfNull(e.getMessage()), userId, e);
            }
        }

        // Before setup completes, login is left to startSetup's callback, which reads its captured
        // id.
        if (setupFinished && userId != null) {
            login(userId);
        }
    }

    private void login(final UserId userId) {
        // Fire-and-forget: the login outcome is discarded by emptyCallback.
        getTaskExecutor().execute(BillingRequestBuilder.create(config).login(userId),
                emptyCallback());
    }

    @Nullable
    @Override
    public String getUserId() {
        return (userId != null) ? userId.getId() : null;
    }

    @Override
    public void queryProductDetails(@NonNull Activity activity,
                                    @NonNull final IapService.ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");

        // The activity argument is not passed on; the request yields a pair of product details and
        // products.
        getTaskExecutor().execute(
                BillingRequestBuilder.create(config).queryProductDetails(userId),
                new BiConsumer<IapResult, Pair<List<IapProductDetails>, List<IapProduct>>>() {
                    @Override
                    public void accept(IapResult result,
                                       Pair<List<IapProductDetails>, List<IapProduct>> pair) {
                        handleResult(result, pair);
                    }

                    public void handleResult(
                            @NonNull final IapResult result,
                            @Nullable final Pair<List<IapProductDetails>, List<IapProduct>> pair) {

                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<IapProductDetails> productDetails = null;
                                List<IapProduct> products = null;

                                // A null pair gives the listener null for both lists alongside the
                                // result.
                                if (pair != null) {
                                    productDetails = pair.first;
                                    products = pair.second;
                                }

                                listener.onProductDetailsResponse(result, productDetails, products);
                            }
                        });
                    }
                });
    }

    @Override
    public void launchPurchaseFlow(@NonNull Activity activity,
                                   @NonNull IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);

        getTaskExecutor().execute(
                BillingRequestBuilder.create(config)
                        .launchPurchaseFlow(activity, userId, params),
                new BiConsumer<IapResult, Void>() {
                    @Override
                    public void accept(IapResult result, Void aVoid) {
                        handleResult(result, aVoid);
                    }

                    public void handleResult(
                            @NonNull IapResult result, @Nullable Void v) {
                        // Only failures are reported here, each wrapped as a single
                        // IapPurchaseResult; a successful launch produces no notification in this
                        // callback.
                        if (result.isFailure()) {
                            IapPurchaseResult result1 = new IapPurchaseResult(result);
                            notifyPurchasesUpdated(Collections.singletonList(result1));
                        }
                    }
                });
    }

    @Override
    public void queryConsumablePurchases(
            @NonNull Activity activity,
            @NonNull final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");

        // Same flow as queryActivatedPurchases except for the request; the purchase list is handed
        // to the listener on the UI thread unchanged.
        getTaskExecutor().execute(
                BillingRequestBuilder.create(config).queryConsumablePurchases(userId),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(IapResult result, List<IapPurchase> purchases) {
                        handleResult(result, purchases);
                    }

                    public void handleResult(
                            @NonNull final IapResult result,
                            @NonNull final List<IapPurchase> purchases) {

                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesResponse(result, purchases);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryActivatedPurchases(
            @NonNull Activity activity,
            @NonNull final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        getTaskExecutor().execute(
                BillingRequestBuilder.create(config).queryActivatedPurchases(userId),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(IapResult result, List<IapPurchase> purchases) {
                        handleResult(result, purchases);
                    }

                    public void handleResult(
                            @NonNull final IapResult result,
                            @NonNull final List<IapPurchase> purchases) {

                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesResponse(result, purchases);
                            }
                        });
                    }
                });
    }

    @Override
    public void onUpdatedPurchases(final IapResult result,
                                   final List<GoogleIapClient.UpdatedPurchase> updatedList) {
        IapLog.d(TAG, "Purchases updated.\n"
                + "- code: " + result.getCode() + "\n"
                + "- message: " + result.getMessage() + "\n"
                + "- purchases: " + updatedList + "");

        // Called by GoogleIapClient through the listener set in the constructor. The raw update
        // list is turned into IapPurchaseResult values by a request run on the executor with the
        // current userId.
        getTaskExecutor().execute(BillingRequests.BillingRequestBuilder.create(config)
                .updatedPurchases(userId, result, updatedList), new BiConsumer<IapResult, List<IapPurchaseResult>>() {
            @Override
            public void accept(IapResult result, List<IapPurchaseResult> purchaseResults) {
                handleResult(result, purchaseResults);
            }

            public void handleResult(
                    @NonNull IapResult result,
                    @NonNull List<IapPurchaseResult> results) {
                // The overall result is not forwarded; only the per-purchase results reach the
                // listener.
                notifyPurchasesUpdated(results);
            }
        });
    }

    private void notifyPurchasesUpdated(final List<IapPurchaseResult> results) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, not when it is posted, so a dispose in between
                // drops the notification.
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(results);
                }
            }
        });
    }

    /**
     * Synchronized so concurrent first callers share one executor rather than each creating its
     * own.
     */
    private synchronized IapTaskExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new IapTaskExecutor();
        }

        return taskExecutor;
    }

    /**
     * Shared no-op callback for requests whose outcome is not needed here: setup's execute and
     * login.
     */
    private static BiConsumer<IapResult, Void> emptyCallback() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void aVoid) {
                handleResult(result, aVoid);
            }

            public void handleResult(IapResult result, @Nullable Void v) {
            }
        };
    }

}
