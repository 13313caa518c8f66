package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.NeedUpdateException;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;
import com.pridalio.android.iap.onestore.client.api.PurchaseService;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IAP Client Library의 Wrapper 클래스이다.
 * </p>
 * Login Flow나 Purchase Flow를 실행하기 위해서는 Activity가 필요하다.<br/>
 * 그렇기 때문에 Intent을 전달받아서 자체적으로 재실행한 후 결과를 리턴 해주는 Proxy Activity를 사용한다.<br/>
 * Activity 참조는 Intent 실행이 필요한 경우에만 전달받는다.
 */
public class PurchaseClientWrapper {

    /**
     * Unused because log() discards every message.
     */
    private static final String TAG = "PurchaseClientHelper";

    /**
     * Sent with every PurchaseService call; the same version is used for billing support, login,
     * purchase and query calls.
     */
    private static final int API_VERSION = 5;

    private final Context context;
    private final PurchaseListener purchaseListener;
    private PurchaseService service;

    private ExecutorService executor;

    /**
     * Written from the UI thread and read from executor threads without synchronization.
     * ensureConnected skips reconnecting while this is true.
     */
    private boolean connected;

    /**
     * Receives the next login broadcast, which clears it afterwards.
     */
    private LoginListener pendingListener;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login the service is disconnected and the flag is cleared, so the next call
            // reconnects through ensureConnected.
            connected = false;
            if (service != null) {
                service.disconnect();
            }
            if (pendingListener != null) {
                // A missing code falls back to RESULT_ERROR.
                int responseCode = intent.getIntExtra(
                        ProxyLoginActivity.RESPONSE_CODE_KEY,
                        OneStoreResult.RESULT_ERROR.getResponseCode()
                );
                pendingListener.onResult(OneStoreResult.fromResponseCode(responseCode));
            }
            pendingListener = null;
        }
    };

    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int responseCode = intent.getIntExtra(
                    ProxyPurchaseActivity.RESPONSE_CODE_KEY,
                    OneStoreResult.RESULT_ERROR.getResponseCode()
            );
            // Yields null unless both data and signature are present, which includes every cancel
            // or error case.
            ApiPurchase purchaseData = ResultParser.createPurchaseData(
                    intent.getStringExtra(ProxyPurchaseActivity.RESPONSE_PURCHASE_DATA_KEY),
                    intent.getStringExtra(ProxyPurchaseActivity.RESPONSE_PURCHASE_SIGNATURE_KEY)
            );

            purchaseListener.onResult(OneStoreResult.fromResponseCode(responseCode), purchaseData);
        }
    };

    /**
     * context와 listener를 파라미터로 받아 PurchaseClientWrapper를 생성한다.
     * @param context Context
     * @param purchaseListener 구매 결과를 리턴 받기 위한 PurchaseListener를 설정한다.
     */
    public PurchaseClientWrapper(Context context, PurchaseListener purchaseListener) {
        this.context = context;
        this.purchaseListener = purchaseListener;
    }

    private interface InternalCallback {
        void onResult(OneStoreResult result);
    }

    /**
     * Must run on the UI thread. The callback fires once on connect or on a needed update, and is
     * never called on disconnect.
     */
    private void connectService(final InternalCallback callback) {
        Validate.runningOnUiThread();

        PurchaseService service = this.service;
        if (service == null) {
            callback.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
            return;
        }

        service.connect(new PurchaseService.ConnectionListener() {
            @Override
            public void onConnected() {
                connected = true;
                callback.onResult(OneStoreResult.RESULT_OK);
            }

            @Override
            public void onDisconnected() {
                connected = false;
            }

            @Override
            public void onNeedUpdate() {
                connected = false;
                callback.onResult(OneStoreResult.RESULT_NEED_UPDATE);
            }
        });
    }

    /**
     * Must run off the UI thread because it blocks. It asks the UI thread to connect and then
     * waits up to 3000 ms for the callback.
     */
    private void ensureConnected() throws OneStoreException {
        Validate.runningNotOnUiThread();

        if (connected) {
            return;
        }

        // Single-element array, so the anonymous callback can hand its result back to the waiting
        // thread.
        final OneStoreResult[] results = {null};
        final Object lock = new Object();
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectService(new InternalCallback() {
                    @Override
                    public void onResult(OneStoreResult result) {
                        synchronized (lock) {
                            results[0] = result;
                            lock.notify();
                        }
                    }
                });
            }
        });

        synchronized (lock) {
            try {
                // ms
                lock.wait(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        OneStoreResult result = results[0];
        // No reply within the wait, whether from timeout or interrupt, is treated as RESULT_ERROR.
        if (result == null) {
            result = OneStoreResult.RESULT_ERROR;
        }
        // Any error result, including RESULT_NEED_UPDATE, becomes a OneStoreException for the
        // caller.
        if (result.isError()) {
            throw new OneStoreException(result);
        }
    }

    /**
     * 백그라운드에서 결제모듈 UI표시가 가능한지 확인하고 그 결과를 listener로 전달한다.
     * @param listener 확인 결과를 처리하기 위한 BillingSupportedListener
     */
    public void checkBillingSupportedAsync(final BillingSupportedListener listener) {
        // Runs on the single executor thread. The listener is therefore called from that
        // background thread, not the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OneStoreResult result = OneStoreResult.RESULT_OK;
                try {
                    checkBillingSupported();
                } catch (OneStoreException e) {
                    result = e.getResult();
                }
                listener.onResult(result);
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 결제모듈 UI표시가 가능한지 확인한다.<br/><br/>
     * UI 표시가 불가능하거나 다른 에러가 발생하면 그 결과와 함께 예외가 발생한다.
     */
    public void checkBillingSupported() throws OneStoreException {
        log("Check billing supported.");
        Validate.runningNotOnUiThread();

        if (service == null) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
        }

        try {
            ensureConnected();

            // A non-error response code means billing is supported. The RemoteException from the
            // service call maps to RESULT_SERVICE_UNAVAILABLE.
            OneStoreResult result = OneStoreResult.fromResponseCode(service.isBillingSupported(API_VERSION));
            if (result.isError()) {
                throw new OneStoreException(result);
            }
        } catch (RemoteException exception) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
        }
    }

    /**
     * IAP API를 사용하기 위한 기본적인 설정을 진행한다.<br/><br/>
     * 정상적으로 설정이 완료되었다면 OneStoreResult.RESULT_OK 값을 전달하고
     * 에러가 발생했다면 이를 확인할 수 있는 OneStoreResult 값을 전달한다.
     * @param listener 설정 결과를 확인하기 위한 SetupListener
     */
    public void startSetup(final SetupListener listener) {
        log("Starting setup.");
        Validate.runningOnUiThread();

        // A repeated setup first tears everything down, so receivers are not registered twice and
        // the old service is disconnected.
        if (service != null) {
            dispose();
        }

        log("Creating purchase client.");
        service = new PurchaseService(context);

        // Both receivers are registered before connecting, so proxy-activity broadcasts sent after
        // setup are delivered.
        IntentFilter loginFilter = new IntentFilter(ProxyLoginActivity.ACTION_RESPONSE);
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, loginFilter);

        IntentFilter purchaseFilter = new IntentFilter(ProxyPurchaseActivity.ACTION_RESPONSE);
        LocalBroadcastManager.getInstance(context).registerReceiver(purchaseReceiver, purchaseFilter);

        final BillingSupportedListener billingListener = new BillingSupportedListener() {
            @Override
            public void onResult(OneStoreResult result) {
                listener.onResult(result);
            }
        };

        // On success, setup continues off the UI thread with checkBillingSupportedAsync, and the
        // listener receives that result instead of the connect result.
        connectService(new InternalCallback() {
            @Override
            public void onResult(OneStoreResult result) {
                if (result.isError()) {
                    listener.onResult(result);
                    return;
                }
                checkBillingSupportedAsync(billingListener);
            }
        });
    }

    /**
     * PurchaseService 인스턴스를 폐기한다.
     */
    public void dispose() {
        log("Disposing the purchase client.");
        Validate.runningOnUiThread();

        // Every dispose unregisters both receivers.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(purchaseReceiver);

        if (executor != null) {
            // Interrupts running tasks; a task blocked in ensureConnected then stops waiting
            // early. A later call creates a new executor through getExecutor().
            executor.shutdownNow();
            executor = null;
        }

        connected = false;

        if (service != null) {
            service.disconnect();
        }
        service = null;
    }

    /**
     * 로그인 플로우를 실행한다.<br/><br/>
     * 이 메소드는 LoginListener를 설정해야 정상적으로 결과를 확인할 수 있다. <br/>
     * LoginListener의 경우 로그인이 완료된 후에 로그인 절차의 결과 및 에러를 처리한다.
     * @param activity Context
     * @param listener 로그인 결과를 확인하기 위한 LoginListener
     */
    public void launchLoginFlow(final Activity activity, final LoginListener listener) {
        log("Launch login flow.");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads service on the executor thread, while dispose may clear it on the UI
                // thread.
                if (service == null) {
                    listener.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
                    return;
                }

                // Assigned before the login screen starts, so that its answer finds it. It stays
                // assigned after an error is reported, so a later login broadcast would call this
                // listener a second time.
                pendingListener = listener;

                try {
                    ensureConnected();

                    Intent intent = service.getLoginIntent(API_VERSION);
                    Intent proxyIntent = new Intent(activity, ProxyLoginActivity.class);
                    proxyIntent.putExtra(ResultParser.LOGIN_INTENT_EXTRA, intent);
                    activity.startActivity(proxyIntent);
                } catch (RemoteException e) {
                    listener.onResult(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
                } catch (OneStoreException e) {
                    listener.onResult(e.getResult());
                }
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 구매 플로우를 실행한다.<br/><br/>
     * 이 메소드는 PurchaseListener를 설정해야 정상적으로 결과를 확인할 수 있다. <br/>
     * PurchaseListener의 경우 구매 및 구매 취소가 완료된 이후에 그 결과 및 에러를 처리한다.
     * @param activity Context
     * @param request 구매를 위한 정보를 담고 있는 객체
     */
    public void launchPurchaseFlow(final Activity activity, final PurchaseRequest request) {
        log("Launch purchase flow.");

        final PurchaseRequest purchaseRequest = request;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    purchaseListener.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED, null);
                } else {
                    try {
                        ensureConnected();

                        // A null developer payload is sent as an empty string. The next argument
                        // is always empty and the last is always false.
                        Intent intent = service.getPurchaseIntent(
                                API_VERSION,
                                request.getProductId(),
                                request.getProductName(),
                                request.getProductType(),
                                (purchaseRequest.getDeveloperPayload() != null) ? purchaseRequest.getDeveloperPayload() : "",
                                "",
                                false
                        );

                        // The proxy activity relaunches the purchase intent and reports through
                        // purchaseReceiver to the purchaseListener given to the constructor.
                        Intent proxyIntent = new Intent(activity, ProxyPurchaseActivity.class);
                        proxyIntent.putExtra(ResultParser.PURCHASE_INTENT_EXTRA, intent);
                        activity.startActivity(proxyIntent);
                    } catch (RemoteException e) {
                        purchaseListener.onResult(OneStoreResult.RESULT_SERVICE_UNAVAILABLE, null);
                    } catch (OneStoreException e) {
                        purchaseListener.onResult(e.getResult(), null);
                    }
                }
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 유저의 구매내역을 조회한다.
     * @param productType 조회하고자 하는 상품의 유형값
     * @param listener 구매 내역의 조회 결과를 처리한다.
     */
    public void queryPurchasesAsync(final String productType, final PurchasesListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OneStoreResult result = OneStoreResult.RESULT_OK;
                List<ApiPurchase> purchaseList = null;
                try {
                    purchaseList = queryPurchases(productType);
                } catch (OneStoreException e) {
                    result = e.getResult();
                }

                listener.onResult(result, purchaseList);
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 유저의 구매내역을 조회한다.
     * @param productType 조회하고자 하는 상품의 유형값
     * @return productType에 대응하는 구매 내역
     */
    public List<ApiPurchase> queryPurchases(String productType) throws OneStoreException {
        log("Query purchases.");
        Validate.runningNotOnUiThread();
        if (service == null) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
        }

        try {
            ensureConnected();

            // NeedUpdateException and the library's own SecurityException (not java.lang) map to
            // their matching OneStoreResult codes.
            return service.getPurchases(API_VERSION, productType);
        } catch (RemoteException e) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
        } catch (NeedUpdateException e) {
            throw new OneStoreException(OneStoreResult.RESULT_NEED_UPDATE);
        } catch (com.pridalio.android.iap.onestore.client.api.SecurityException e) {
            throw new OneStoreException(OneStoreResult.RESULT_SECURITY_ERROR);
        }
    }

    /**
     * 상품의 세부정보를 알아내기 위해 필요한 기본적인 작업을 수행하는 메소드이다.
     * @param query 상품ID와 상품의 유형값을 담고 있는 객체
     * @param listener 상품의 세부 정보를 리턴 받기 위해 존재하는 객체
     */
    public void queryProductDetailsAsync(final ProductQuery query, final ProductDetailsListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OneStoreResult result = OneStoreResult.RESULT_OK;
                List<ProductDetail> productDetails = null;
                try {
                    productDetails = queryProductDetails(query);
                } catch (OneStoreException e) {
                    result = e.getResult();
                }

                listener.onResult(result, productDetails);
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 상품의 세부정보를 알아내기 위해 필요한 기본적인 작업을 수행하는 메소드이다.
     * @param query 상품ID와 상품의 유형값을 담고 있는 객체
     */
    public List<ProductDetail> queryProductDetails(ProductQuery query) throws OneStoreException {
        log("Query product details.");
        Validate.runningNotOnUiThread();

        if (service == null) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
        }

        try {
            ensureConnected();

            // Copies the ids into an ArrayList before passing them to the service.
            List<String> productIds = new ArrayList<String>(query.getProductIds());
            return service.getProductDetails(API_VERSION, productIds, query.getProductType());
        } catch (RemoteException e) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
        } catch (NeedUpdateException e) {
            throw new OneStoreException(OneStoreResult.RESULT_NEED_UPDATE);
        } catch (com.pridalio.android.iap.onestore.client.api.SecurityException e) {
            throw new OneStoreException(OneStoreResult.RESULT_SECURITY_ERROR);
        }
    }

    /**
     * 전달 받은 구매내역을 백그라운드에서 소비처리하고 그 결과를 listener로 전달한다.
     * @param purchaseData 전달 받은 구매 정보
     * @param listener 소비 결과를 확인하고 처리하기 위해 사용된다.
     */
    public void consumePurchaseAsync(final ApiPurchase purchaseData, final ConsumeListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OneStoreResult result = OneStoreResult.RESULT_OK;
                try {
                    consumePurchase(purchaseData);
                } catch (OneStoreException e) {
                    result = e.getResult();
                }
                listener.onResult(result);
            }
        };

        getExecutor().execute(runnable);
    }

    /**
     * 전달 받은 구매내역을 소비처리한다.
     * 소비처리가 실패한 경우 그 결과와 함께 예외가 발생한다.
     * @param purchaseData 전달 받은 구매 정보
     */
    public void consumePurchase(ApiPurchase purchaseData) throws OneStoreException {
        log("Consume purchase.");
        Validate.runningNotOnUiThread();

        if (service == null) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
        }

        try {
            ensureConnected();

            // A non-error response code means the purchase was consumed. Errors are raised as
            // OneStoreException.
            OneStoreResult result = OneStoreResult.fromResponseCode(service.consumePurchase(API_VERSION, purchaseData));
            if (result.isError()) {
                throw new OneStoreException(result);
            }
        } catch (RemoteException e) {
            throw new OneStoreException(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
        }
    }

    /**
     * Synchronized because it is called from the UI thread and from executor threads. A single
     * thread keeps queued tasks in submission order.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private static void log(String message) {
        // Do nothing
    }

    /**
     * startSetup의 수행 결과를 처리하기 위해 사용된다.
     */
    public interface SetupListener {
        /**
         * 설정 결과를 처리한다.
         * @param result 설정 결과 (OneStoreResult.RESULT_OK : 결제 가능 상태)
         */
        void onResult(OneStoreResult result);
    }

    /**
     * 결제 창이 실행 가능한지 확인하기 위해 사용된다.
     */
    public interface BillingSupportedListener {
        /**
         * 결제 창이 실행 가능한지 확인한 결과를 처리한다.
         * @param result 확인 결과 (OneStoreResult.RESULT_OK : 사용 가능)
         */
        void onResult(OneStoreResult result);
    }

    /**
     * 로그인 절차가 완료된 후에 로그인 절차의 결과나 에러를 처리하기 위해 사용된다.
     */
    public interface LoginListener {
        /**
         * 로그인 절차의 결과 및 에러를 처리하기 위한 메소드이다.
         * @param result 로그인 결과
         */
        void onResult(OneStoreResult result);
    }

    /**
     * 구매가 완료된 이후 결과값을 전달하기 위해 사용한다.
     */
    public interface PurchaseListener {
        /**
         * 구매에 대한 결과를 처리하기 위한 메소드이다.
         * @param result 구매 결과
         * @param purchase 구매 정보
         */
        void onResult(OneStoreResult result, ApiPurchase purchase);
    }

    /**
     * 유저의 구매 내역을 확인할 때 사용한다.
     */
    public interface PurchasesListener {
        /**
         * 구매 내역의 조회 결과를 처리하기 위한 메소드이다.
         * @param result 조회 결과
         * @param purchases 구매내역 List
         */
        void onResult(OneStoreResult result, List<ApiPurchase> purchases);
    }

    /**
     * 정해진 ProductQuery 내용대로 상품의 세부정보를 가져오려 할 때 사용한다.
     */
    public interface ProductDetailsListener {
        /**
         * 상품 세부 정보를 처리하기 위해서 사용된다.
         * @param result 조회 결과
         * @param productDetails 상품 세부 정보 List
         */
        void onResult(OneStoreResult result, List<ProductDetail> productDetails);
    }

    /**
     * 구매내역을 소비처리할 때 사용된다.
     */
    public interface ConsumeListener {
        /**
         * 소비 결과를 처리하기 위해 사용되는 객체이다.
         * @param result 소비 처리 결과
         */
        void onResult(OneStoreResult result);
    }

}
