/*
 * Implements the Google-store client by sending store calls to GoogleBillingClient and server
 * verification to the MobillClient passed to the superclass. Blocking queries, acknowledgement and
 * consumption must run off the UI thread, and they turn BillingException and InterruptedException
 * into IapException. A purchase starts in launchPurchaseFlow, which records the request as pending
 * under the lock. The outcome arrives later in onPurchasesUpdated, which pairs the returned
 * purchases with that request and passes them to the PurchaseUpdatedListener on the UI thread.
 * dispose clears the pending state and closes the billing client.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.AbstractIapClient;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing.BillingResultUtil;
import com.pridalio.android.iap.google.billing.BillingResults;
import com.pridalio.android.iap.google.billing.GoogleBillingClient;
import com.pridalio.android.iap.google.internal.ActivityMonitor;
import com.pridalio.android.iap.google.PurchaseRequest;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google 구현의 {@link GoogleIapClient} 입니다.
 */
class GoogleIapClientImpl extends AbstractIapClient
        implements PurchasesUpdatedListener, GoogleIapClient {

    private static final String TAG = "GoogleIapClientImpl";

    /**
     * isSupportedProductType matches these case-insensitively, and getSupportedProductTypes
     * returns this array itself rather than a copy, so callers must not modify it.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {
            "CONSUMABLE",
            "AUTO_RENEWABLE",
            "CONSUMABLE_AUTO_RENEWABLE"
    };

    // 동시 접근 보장을 위한 락
    private final Object lock = new Object();

    /**
     * The constructor registers this object as the billing client's purchases listener, so every
     * store purchase update comes back through onPurchasesUpdated.
     */
    private final GoogleBillingClient billingClient;

    private final PurchaseUpdatedListener listener;

    /**
     * Reports when the billing activity is destroyed; startSetup uses this to turn an abandoned
     * purchase into a cancellation.
     */
    private final ActivityMonitor activityMonitor;

    // 구매 진행 중 여부
    private boolean purchaseInProgress = false;

    // 진행 중인 구매 요청
    private PurchaseRequest pendingPurchase = null;

    GoogleIapClientImpl(@NonNull Context context,
            @NonNull MobillClient mobillClient,
            @NonNull GoogleBillingClient billingClient,
            @NonNull PurchaseUpdatedListener listener) {
        super(context, mobillClient);

        this.billingClient = billingClient;
        this.billingClient.setPurchasesUpdatedListener(this);
        this.listener = listener;
        activityMonitor = new ActivityMonitor(context);
    }

    @Override
    public void startSetup(@NonNull final IapClient.SetupFinishedListener setupFinishedListener) {
        // Setup must start on the UI thread, and the check runs before the billing connection
        // begins.
        Validate.runningOnUiThread();
        // BillingResult를 IapResult로 변환하여 setupFinishedListener에 전달
        billingClient.startSetup(new GoogleBillingClient.ResultCallback() {
            @Override
            public void onResult(
                    @NonNull BillingResult billingResult) {
                // Success and failure both go through the same conversion, so the setup listener
                // only ever receives an IapResult.
                setupFinishedListener.onSetupFinished(GoogleResultConverter.toIapResult(billingResult));
            }
        });
        // If the billing activity is destroyed while a purchase is in progress, a
        // PURCHASE_CANCELED result is fed into onPurchasesUpdated, which clears the pending
        // request and notifies the listener. With no purchase in progress, the event is only
        // logged.
        activityMonitor.setOnActivityDestroyedListener(new ActivityMonitor.ActivityDestroyedListener() {

            @Override
            public void onActivityDestroyed() {
                IapLog.i(TAG, "Billing activity has been destroyed.");
                if (purchaseInProgress) {
                    IapLog.d(TAG, "Purchase in progress.");
                    onPurchasesUpdated(BillingResults.PURCHASE_CANCELED, null);
                }
            }
        });
    }

    @Override
    public void dispose() {
        Validate.runningOnUiThread();
        // GoogleIapClientImpl 인스턴스 종료시 Google Play Billing Client 종료해줘야 함.
        activityMonitor.setOnActivityDestroyedListener(null);
        // Clears the state under the same lock used by launchPurchaseFlow and onPurchasesUpdated,
        // so a later update finds no pending request and is passed on with a null transaction.
        synchronized (lock) {
            purchaseInProgress = false;
            setPendingPurchase((PurchaseRequest) null);
        }
        billingClient.dispose();
    }

    @Override
    public boolean isSupportedProductType(@NonNull String productType) {
        // equalsIgnoreCase makes "consumable" match "CONSUMABLE", while null or any unlisted
        // string gives false.
        for (String type : SUPPORTED_PRODUCT_TYPES) {
            if (type.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String[] getSupportedProductTypes() {
        return SUPPORTED_PRODUCT_TYPES;
    }

    @Override
    public int getConnectionState() {
        return billingClient.getConnectionState();
    }

    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(
            String productType,
            @NonNull List<String> skus) throws IapException {
        // Waits for the billing client's reply, so it must not run on the UI thread.
        Validate.runningNotOnUiThread();
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(productType)
                .build();
        // Billing failures become IapException through GoogleExceptionConverter, and an
        // interrupted wait becomes the interrupted IapException, so callers handle one exception
        // type.
        try {
            return billingClient.querySkuDetails(params);
        } catch (BillingException e) {
            throw GoogleExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public SkuDetails getSkuDetails(
            String productType,
            @NonNull String sku) throws IapException {
        Validate.runningNotOnUiThread();
        // Queries only this one SKU and compares ids case-insensitively, so a request for "gem_10"
        // accepts a result whose id is "GEM_10". If no entry matches, including an empty result,
        // it throws product-not-registered.
        List<String> products = Collections.singletonList(sku);
        String id;
        for (SkuDetails details : querySkuDetails(productType, products)) {
            id = details.getSku();
            if (sku.equalsIgnoreCase(id)) {
                return details;
            }
        }
        throw IapExceptions.newProductNotRegistered(sku);
    }

    @WorkerThread
    @Override
    public void launchPurchaseFlow(
            @NonNull Activity activity,
            @NonNull SkuDetails product,
            @NonNull PurchaseRequest request) {
        Validate.runningNotOnUiThread();
        // The check and the set happen under one lock. A second launch while a purchase is pending
        // gets PURCHASE_IN_PROGRESS through the listener and starts no billing flow, and the first
        // request stays pending.
        synchronized (lock) {
            if (purchaseInProgress) {
                dispatchResult(IapResults.PURCHASE_IN_PROGRESS, null);
                return;
            }
            // 구매가 시작되기 전 대기 중인 구매 요청 설정
            setPendingPurchase(request);
            purchaseInProgress = true;
        }

        // The request's account and profile ids go into the billing flow so the returned purchase
        // carries them; isMatchingProfile later compares the profile id.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(product)
                .setObfuscatedAccountId(request.getObfuscatedAccountId())
                .setObfuscatedProfileId(request.getObfuscatedProfileId())
                .build();
        // The purchase result is not returned here; it arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    @MainThread
    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult result,
            @Nullable List<Purchase> purchases) {
        // On success with a non-null list, each purchase is wrapped. A purchase carries the
        // pending request only if it matches that request. Any other result, or a null list, ends
        // the in-progress purchase with no purchases. Exactly one converted result is dispatched
        // either way.
        synchronized (lock) {
            List<UpdatedPurchase> updatedPurchases = null;
            if (BillingResultUtil.isSuccess(result) && purchases != null) {
                updatedPurchases = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // The pending request is read again on every pass because a match clears it.
                    // After one purchase matches, the later purchases in the same list get a null
                    // transaction.
                    PurchaseRequest pendingPurchase = getPendingPurchase();

                    UpdatedPurchase updatedPurchase;
                    if (isMatchingPurchase(purchase, pendingPurchase)) {
                        updatedPurchase = new UpdatedPurchase(purchase, pendingPurchase);
                        purchaseInProgress = false;
                        setPendingPurchase((PurchaseRequest) null);
                    } else {
                        updatedPurchase = new UpdatedPurchase(purchase, null);
                    }
                    updatedPurchases.add(updatedPurchase);
                }
            } else {
                // A failed or canceled result ends the purchase even though no purchase matched,
                // so the next launchPurchaseFlow is accepted.
                purchaseInProgress = false;
                setPendingPurchase((PurchaseRequest) null);
            }
            // updatedPurchases stays null unless the result was a success with a purchase list,
            // and the listener call is handed to the UI thread.
            dispatchResult(GoogleResultConverter.toIapResult(result), updatedPurchases);
        }
    }

    @CheckResult
    private static boolean isMatchingPurchase(
            @NonNull Purchase purchase,
            @Nullable PurchaseRequest pendingPurchase) {
        if (pendingPurchase == null) {
            return false;
        }
        // A purchase matches only if it is not yet acknowledged, has a non-empty order id, has a
        // SKU exactly equal to the request's SKU (case-sensitive, unlike getSkuDetails) and has a
        // matching profile id.
        return !purchase.isAcknowledged()
                && !purchase.getOrderId().isEmpty()
                && purchase.getSku().equals(pendingPurchase.getSku())
                && isMatchingProfile(purchase, pendingPurchase);
    }

    @CheckResult
    private static boolean isMatchingProfile(
            @NonNull Purchase purchase,
            @NonNull PurchaseRequest pendingPurchase) {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        // Without account identifiers the profile cannot be compared, so the purchase counts as
        // unmatched.
        if (identifiers == null) {
            return false;
        }
        return pendingPurchase.matchesProfileId(identifiers.getObfuscatedProfileId());
    }

    /**
     * This setter is not synchronized itself; every call to it in this class is made while holding
     * lock.
     */
    void setPendingPurchase(@Nullable PurchaseRequest request) {
        pendingPurchase = request;
    }

    @Nullable
    PurchaseRequest getPendingPurchase() {
        return pendingPurchase;
    }

    @NonNull
    @Override
    public IapPurchase verifyReservedPurchase(
            @NonNull Purchase purchase,
            @NonNull String paymentSequence) throws IapException {
        // Verification goes through the superclass's verifyPurchase, using the purchase's SKU, raw
        // JSON and signature together with the given payment sequence.
        ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
                .setProductId(purchase.getSku())
                .setPaymentSequence(paymentSequence)
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .build();
        return verifyPurchase(params);
    }

    @NonNull
    @Override
    public IapPurchase verifyUnreservedPurchase(
            @NonNull Purchase purchase,
            float price,
            @NonNull String priceCurrencyCode,
            @Nullable String userId) throws IapException {
        // Without a payment sequence, verification also sends the price, the currency, the
        // optional user id and the country code from getCountryCode.
        UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
                .setProductId(purchase.getSku())
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .setPrice(price)
                .setPriceCurrencyCode(priceCurrencyCode)
                .setUserId(userId)
                .setCountryCode(getCountryCode())
                .build();
        return verifyPurchase(params);
    }

    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw GoogleExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchasesWithFilter(
            @NonNull String productType,
            @NonNull Predicate<Purchase> filter) throws IapException {
        Validate.runningNotOnUiThread();
        // Filtering happens on the client after a full query. The method returns a new list, which
        // is empty when nothing passes the filter.
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : queryPurchases(productType)) {
            if (filter.test(purchase)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        Validate.runningNotOnUiThread();
        // Identifies the purchase by its token only. The call blocks, and errors are converted as
        // in querySkuDetails.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        try {
            billingClient.acknowledgePurchase(params);
        } catch (BillingException e) {
            throw GoogleExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @WorkerThread
    @Override
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        Validate.runningNotOnUiThread();
        // Consumes the purchase by its token. The call blocks, and errors are converted the same
        // way as in acknowledgePurchase.
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        try {
            billingClient.consumePurchase(params);
        } catch (BillingException e) {
            throw GoogleExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    private void dispatchResult(
            final IapResult result,
            final List<UpdatedPurchase> purchases) {
        // Posts the listener call to the UI thread, as the @MainThread contract of
        // PurchaseUpdatedListener requires, since launchPurchaseFlow calls this method from a
        // worker thread.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onUpdatedPurchases(result, purchases);
            }
        });
    }
}
