package com.pridalio.android.toastgb.iap;

import android.app.Activity;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.toastgb.iap.module.IapModule;
import com.pridalio.android.toastgb.iap.module.IapModuleContainer;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The In-App Purchase service.
 */
@SuppressWarnings("WeakerAccess")
public final class ToastGbIap {
    /**
     * Only one purchase may run at a time; purchase sets this and the updated listener clears it
     * once the pending response is delivered.
     */
    public static final AtomicBoolean purchaseInProgress = new AtomicBoolean();
    /**
     * Guards the listener, store code and product id of the pending purchase as one unit.
     */
    public static final Object purchaseLock = new Object();

    public static IapModuleContainer moduleContainer;
    public static boolean initialized;

    public static String storeCode;
    public static ToastGbIapPurchaseUpdatedListener purchaseUpdatedListener;
    public static ToastGbIapPurchaseResponseListener purchaseResponseListener;
    public static String productId;

    /**
     * Routes module results: a failure, or the purchased product, answers the pending purchase;
     * everything left goes to the general updated listener.
     */
    public static final ToastGbIapPurchasesUpdatedListener purchasesUpdatedListener = new ToastGbIapPurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(final String moduleType, List<ToastGbIapPurchaseResult> result) {
            int index = -1;
            // Only results from the store of the pending purchase can answer it; a failure takes
            // priority over a product match.
            if (moduleType.equalsIgnoreCase(getStoreCode())) {
                index = ToastGbIap.indexOfFailedPurchase(result);
                if (index == -1) {
                    String productId = ToastGbIap.getProductId();
                    if (productId != null) {
                        index = ToastGbIap.indexOfPurchaseByProductId(result, productId);
                    }
                }
            }

            if (index != -1) {
                ToastGbIapPurchaseResult purchaseResult = result.get(index);
                synchronized (ToastGbIap.getPurchaseLock()) {
                    ToastGbIapPurchaseResponseListener responseListener = ToastGbIap.getPurchaseResponseListener();
                    // The pending state is cleared only when a response listener exists, so a
                    // second matching result finds none and passes through as an update.
                    if (responseListener != null) {
                        responseListener.onPurchaseResponse(moduleType, purchaseResult, purchaseResult.getPurchase());

                        ToastGbIap.setProductId(null);
                        ToastGbIap.setStoreCode(null);
                        ToastGbIap.setPurchaseResponseListener(null);
                        ToastGbIap.getPurchaseInProgress().set(false);
                    }
                }

                // Removed so the answered result is not also reported as an update; this mutates
                // the caller's list.
                result.remove(index);
            }

            if (result.isEmpty() == false) {
                notifyPurchasesUpdated(moduleType, result);
            }
        }
    };

    /**
     * Runs the IAP service with the configuration information for the in-app payment.
     *
     * @param configuration The in-app payment configuration information for the service.
     */
    public synchronized static void initialize(ToastGbIapConfiguration configuration) {
        // Re-initialising disposes the old modules first so they stop calling the shared updated
        // listener.
        Validate.notNull(configuration, "ToastGbIapConfiguration cannot be null.");

        if (moduleContainer != null) {
            try {
                disposeModules(moduleContainer);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        moduleContainer = IapModuleContainer.create(configuration);

        try {
            initializeModules(moduleContainer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        initialized = true;
    }

    /**
     *  A value of in-app payment is set whether initialized. (Read-Only)
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * The product purchase request to handle payment events.
     *
     * @param activity           the that launched the purchase UI.
     * @param storeCode          the store code for in-app payment.
     * @param purchaseFlowParams the purchase flow infomation for in-app payment.
     * @param listener           the callback for the launched purchase UI.
     * @throws ToastGbInProgressException if the previous call for purchasing has not been completed yet.
     */
    public static void purchase(Activity activity,
                                String storeCode, ToastGbIapPurchaseFlowParams purchaseFlowParams,
                                ToastGbIapPurchaseResponseListener listener)
            throws ToastGbInProgressException {
        // Looked up first, so a purchase before initialize throws without leaving the flag set.
        IapModule module = getModule(storeCode);

        // Rejects overlapping purchases without blocking; the flag stays set until a matching
        // result arrives.
        if (purchaseInProgress.compareAndSet(false, true) == false) {
            throw new ToastGbInProgressException("User already processing the purchase order.");
        }

        synchronized (purchaseLock) {
            ToastGbIap.purchaseResponseListener = listener;
            ToastGbIap.storeCode = storeCode;
            ToastGbIap.productId = purchaseFlowParams.getProductId();
        }

        module.launchPurchaseFlow(activity, purchaseFlowParams);
    }

    /**
     * Obtains the purchases that are completed and valid.
     *
     * @param activity         the activity that launched the request to acquire
     *                         the purchase details.
     * @param storeCode        the store code for in-app payment.
     * @param responseListener the callback for the product purchase request.
     */
    public static void requestActivatedPurchases(Activity activity, String storeCode, ToastGbIapPurchasesResponseListener responseListener) {
        final IapModule module = getModule(storeCode);
        module.requestActivatedPurchases(activity, responseListener);
    }

    /**
     * Obtains the consumable purchases.
     *
     * @param activity         the activity that launched the request to acquire
     *                         the purchase details.
     * @param storeCode        the store code for in-app payment.
     * @param responseListener the callback for the product purchase request.
     */
    public static void requestConsumablePurchases(Activity activity, String storeCode, ToastGbIapPurchasesResponseListener responseListener) {
        final IapModule module = getModule(storeCode);
        module.requestConsumablePurchases(activity, responseListener);
    }

    /**
     * Obtains the product registered in the service in the store.
     *
     * @param activity         the activity that launched the request to acquire
     *                         the purchase details.
     * @param storeCode        the store code for in-app payment.
     * @param responseListener the product list callback for the product
     *                         details request.
     */
    public static void requestProductDetails(Activity activity, String storeCode, ToastGbIapProductDetailsResponseListener responseListener) {
        final IapModule module = getModule(storeCode);
        module.requestProductDetails(activity, responseListener);
    }

    /**
     * Set callback wich receives the purchase status.
     *
     * @param listener The listener to be set.
     */
    public synchronized static void setPurchaseUpdatedListener(ToastGbIapPurchaseUpdatedListener listener) {
        purchaseUpdatedListener = listener;
    }

    /**
     * Throws until initialize has run.
     */
    public static synchronized IapModule getModule(String storeCode) {
        if (moduleContainer == null) {
            throw new IllegalStateException("The in-app purchase service is not valid. You must activate the service by calling ToastGbIap.initialize().");
        }

        return moduleContainer.get(storeCode);
    }

    /**
     * Returns the first non-success result, or -1.
     */
    public static int indexOfFailedPurchase(List<ToastGbIapPurchaseResult> list) {
        for (int i = 0; i < list.size(); i++) {
            ToastGbIapPurchaseResult result = list.get(i);
            if (result.isFailure()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches only successful purchases, ignoring product id case; returns -1 when none match.
     */
    public static int indexOfPurchaseByProductId(List<ToastGbIapPurchaseResult> list, String productId) {
        for (int i = 0; i < list.size(); i++) {
            ToastGbIapPurchaseResult result = list.get(i);
            if (result.isSuccess()) {
                ToastGbIapPurchase purchase = result.getPurchase();
                if (purchase != null) {
                    if (purchase.getProductId().equalsIgnoreCase(productId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Modules are set up on the UI thread, each receiving the debug flag and listener before its
     * initialize call.
     */
    public static void initializeModules(final IapModuleContainer moduleContainer) throws InterruptedException {
        runOnUiThreadAndWait(new Runnable() {
            @Override
            public void run() {
                for (IapModule module : moduleContainer.getAll()) {
                    module.setDebugMode(ToastSdk.isDebugMode());
                    module.setPurchasesUpdatedListener(purchasesUpdatedListener);
                    module.initialize();
                }
            }
        });
    }

    public static void disposeModules(final IapModuleContainer moduleContainer) throws InterruptedException {
        runOnUiThreadAndWait(new Runnable() {
            @Override
            public void run() {
                for (IapModule module : moduleContainer.getAll()) {
                    module.dispose();
                }
            }
        });
    }

    /**
     * Blocks the caller until the runnable has finished on the UI thread; runs inline when already
     * there, which avoids a deadlock.
     */
    public static void runOnUiThreadAndWait(final Runnable runnable) throws InterruptedException {
      if (UiThreadHelper.isOnUiThread() == false) {
        final Object lock = new Object();
        // Set once the runnable has finished, so a notify sent before the wait is not lost.
        final boolean[] done = {false};
        UiThreadHelper.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            synchronized (lock) {
              runnable.run();
              done[0] = true;
              lock.notify();
            }
          }
        });

        synchronized (lock) {
          // Looping on the flag also absorbs spurious wakeups.
          while (!done[0]) {
            lock.wait();
          }
        }
      } else {
        runnable.run();
      }
    }

    /**
     * Obtaining the SDK version in the form of text
     *
     * @return The service SDK version information.
     */
    public static String getSdkVersion() {
        return "0.14.0";
    }

    public static Object getPurchaseLock() {
        return purchaseLock;
    }

    public static AtomicBoolean getPurchaseInProgress() {
        return purchaseInProgress;
    }

    public static String getStoreCode() {
        return storeCode;
    }

    public static String getProductId() {
        return productId;
    }

    public static String setStoreCode(String storeCode) {
        ToastGbIap.storeCode = storeCode;
        return storeCode;
    }

    public static String setProductId(String productId) {
        ToastGbIap.productId = productId;
        return productId;
    }

    public static ToastGbIapPurchaseResponseListener setPurchaseResponseListener(ToastGbIapPurchaseResponseListener listener) {
        purchaseResponseListener = listener;
        return listener;
    }

    public static ToastGbIapPurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public static ToastGbIapPurchaseResponseListener getPurchaseResponseListener() {
        return purchaseResponseListener;
    }

    /**
     * Delivers each result separately; results are dropped when no listener is set.
     */
    public static synchronized void dispatchPurchasesUpdated(String moduleType, List<ToastGbIapPurchaseResult> list) {
        if (purchaseUpdatedListener != null) {
            for (int i = 0; i < list.size(); i++) {
                ToastGbIapPurchaseResult result = list.get(i);
                purchaseUpdatedListener.onPurchaseUpdated(moduleType, result);
            }
        }
    }

    public static void notifyPurchasesUpdated(String moduleType, List list) {
        dispatchPurchasesUpdated(moduleType, list);
    }
}
