/*
 * Adapts one store's IapService to IapModule. initialize builds an IapConfiguration and picks the
 * Google Play or ONE store service by a case-insensitive store-code match; any other code leaves
 * the service null. Each request checks that field first, answering not supported at once when it
 * is null, and otherwise refreshes the user ID before calling the service. Answers are turned into
 * ToastGb types, and a null list from the service stays null.
 */
package com.pridalio.android.toastgb.iap.module;

import android.app.Activity;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.google.GoogleIapService;
import com.pridalio.android.iap.onestore.OneStoreIapService;
import com.pridalio.android.toastgb.iap.ToastGbIap;
import com.pridalio.android.toastgb.iap.ToastGbIapConfiguration;
import com.pridalio.android.toastgb.iap.ToastGbIapProduct;
import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesUpdatedListener;
import com.pridalio.android.toastgb.iap.ToastGbIapResult;
import com.pridalio.android.toastgb.iap.ToastGbStoreCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The module of one store: creates the store's IapService, hands it the game's user ID before each job and
 * turns its answers into ToastGbIap's types. A store without a service answers "not supported".
 */
class StoreIapModule implements IapModule {

    private static final String TAG = "StoreIapModule";

    private final String storeCode;
    /**
     * Null for the fallback module that IapModuleContainer.get creates; such a module has no
     * service, so its requests answer not supported.
     */
    private final ToastGbIapConfiguration configuration;
    private ToastGbIapPurchasesUpdatedListener purchasesUpdatedListener;
    private boolean debugMode;
    /**
     * Null before initialize, for unsupported store codes and after dispose; every request tests
     * it first.
     */
    private IapService service;

    StoreIapModule(String storeCode, ToastGbIapConfiguration configuration) {
        this.storeCode = storeCode;
        this.configuration = configuration;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void setPurchasesUpdatedListener(ToastGbIapPurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void initialize() {
        // The zone is mapped by enum name, so ToastGbServiceZone and ServiceZone must share
        // constant names; for example BETA maps to ServiceZone.BETA, and a name missing there
        // throws IllegalArgumentException.
        IapConfiguration iapConfiguration = new IapConfiguration(configuration.getContext(), configuration.getAppKey(),
                ServiceZone.valueOf(configuration.getServiceZone().name()), new IapService.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(List<IapPurchaseResult> results) {
                        // Service updates go through this module so they carry the store code; the
                        // listener is looked up when updates arrive, not now.
                        notifyPurchasesUpdated(results);
                    }
                });
        // Matching ignores case, in line with the upper-cased keys of IapModuleContainer.
        if (ToastGbStoreCode.GOOGLE_PLAY_STORE.equalsIgnoreCase(storeCode)) {
            service = GoogleIapService.newService(iapConfiguration);
        } else if (ToastGbStoreCode.ONE_STORE.equalsIgnoreCase(storeCode)) {
            service = OneStoreIapService.newService(iapConfiguration);
        } else {
            IapLog.w(TAG, "Store " + storeCode + " is not supported.");
            // Returns with service still null, so this module answers not supported from then on.
            return;
        }
        // The user ID is set before setup and again before each request, so a change of user after
        // initialize reaches the next call.
        service.setUserId(ToastSdk.getUserId());
        // Setup runs in the background and its result is only logged; nothing here waits for it
        // before requests are made.
        service.startSetup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                IapLog.d(TAG, storeCode + " setup finished (debug " + debugMode + "): " + result);
            }
        });
    }

    @Override
    public void dispose() {
        if (service != null) {
            service.dispose();
            // Clearing the field makes later requests answer not supported rather than reach a
            // disposed service, and a repeat dispose does nothing.
            service = null;
        }
    }

    @Override
    public void launchPurchaseFlow(Activity activity, ToastGbIapPurchaseFlowParams params) {
        if (service == null) {
            // With no service, the failure goes to ToastGbIap's global purchases-updated listener,
            // not this module's field, as a one-item list with no purchase.
            IapPurchaseResult result = new IapPurchaseResult(notSupported());
            ToastGbIap.getPurchasesUpdatedListener().onPurchasesUpdated(storeCode, toResults(
                    Collections.singletonList(result)));
            return;
        }
        service.setUserId(ToastSdk.getUserId());
        // No result returns here; it arrives through the PurchasesUpdatedListener given in
        // initialize. The Gamebase payload travels as a one-entry extras map under
        // GAMEBASE_PAYLOAD.
        service.launchPurchaseFlow(activity, new IapPurchaseFlowParams(params.getProductId(),
                params.getDeveloperPayload(),
                Collections.singletonMap(ToastGbIapPurchase.GAMEBASE_PAYLOAD, params.getGamebasePayload())));
    }

    @Override
    public void requestProductDetails(Activity activity, final ToastGbIapProductDetailsResponseListener listener) {
        if (service == null) {
            // Both lists are null on this path, as the listener contract states for failures.
            listener.onProductDetailsResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null, null);
            return;
        }
        service.setUserId(ToastSdk.getUserId());
        service.queryProductDetails(activity, new IapService.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(IapResult result, List<IapProductDetails> productDetails,
                                                 List<IapProduct> invalidProducts) {
                // A null list from the service stays null, while a non-null empty one becomes an
                // empty list, so failure and no products stay distinct.
                List<ToastGbIapProduct> onSale = null;
                List<ToastGbIapProduct> notOnSale = null;
                if (productDetails != null) {
                    onSale = new ArrayList<>();
                    for (IapProductDetails details : productDetails) {
                        onSale.add(new ToastGbIapProduct(details));
                    }
                }
                if (invalidProducts != null) {
                    notOnSale = new ArrayList<>();
                    for (IapProduct product : invalidProducts) {
                        // Products the store does not sell have no store details, so details are
                        // built from the IapProduct alone to reuse ToastGbIapProduct.
                        notOnSale.add(new ToastGbIapProduct(new IapProductDetails.Builder(product).build()));
                    }
                }
                listener.onProductDetailsResponse(storeCode, toResult(result), onSale, notOnSale);
            }
        });
    }

    @Override
    public void requestConsumablePurchases(Activity activity, ToastGbIapPurchasesResponseListener listener) {
        if (service == null) {
            listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            return;
        }
        service.setUserId(ToastSdk.getUserId());
        service.queryConsumablePurchases(activity, toPurchasesListener(listener));
    }

    @Override
    public void requestActivatedPurchases(Activity activity, ToastGbIapPurchasesResponseListener listener) {
        if (service == null) {
            listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
            return;
        }
        service.setUserId(ToastSdk.getUserId());
        service.queryActivatedPurchases(activity, toPurchasesListener(listener));
    }

    private IapService.PurchasesResponseListener toPurchasesListener(
            final ToastGbIapPurchasesResponseListener listener) {
        return new IapService.PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(IapResult result, List<IapPurchase> purchases) {
                // As with product details, null stays null and empty stays empty.
                List<ToastGbIapPurchase> list = null;
                if (purchases != null) {
                    list = new ArrayList<>();
                    for (IapPurchase purchase : purchases) {
                        list.add(new ToastGbIapPurchase(purchase));
                    }
                }
                listener.onPurchasesResponse(storeCode, toResult(result), list);
            }
        };
    }

    private void notifyPurchasesUpdated(List<IapPurchaseResult> results) {
        // Updates that arrive before a listener is set are dropped, not queued.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(storeCode, toResults(results));
        }
    }

    /**
     * A new list, as the listener removes the result that answers the pending purchase.
     */
    private static List<ToastGbIapPurchaseResult> toResults(List<IapPurchaseResult> results) {
        List<ToastGbIapPurchaseResult> list = new ArrayList<>();
        for (IapPurchaseResult result : results) {
            IapResult iapResult = result.getResult();
            // A result without a purchase, such as a failure, keeps a null purchase rather than a
            // wrapper around null.
            ToastGbIapPurchase purchase = (result.getPurchase() != null)
                    ? new ToastGbIapPurchase(result.getPurchase()) : null;
            list.add(new ToastGbIapPurchaseResult(iapResult.getCode(), iapResult.getMessage(), iapResult.getCause(),
                    purchase));
        }
        return list;
    }

    private static ToastGbIapResult toResult(IapResult result) {
        return new ToastGbIapResult(result.getCode(), result.getMessage(), result.getCause());
    }

    private static IapResult notSupported() {
        // Built as an IapResult so launchPurchaseFlow can send it through the same toResults
        // conversion as real updates.
        return new IapResult(IapResult.FEATURE_NOT_SUPPORTED, ToastGbIapResult.NOT_SUPPORTED_MODULE_MESSAGE);
    }
}
