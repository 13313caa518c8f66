/*
 * Implements the OneStore billing service by running every store or server call on one lazily
 * created single-thread executor and delivering each listener callback on the UI thread. Setup,
 * product-detail queries, consumable-purchase queries and purchase launches all go through the
 * OneStoreBillingClient built in the constructor. Each query and purchase launch first passes
 * through loginAndRun, which checks billing support and may start the OneStore login before the
 * real work is queued. Purchase outcomes come back asynchronously through onResult, which this
 * object receives as the client's purchase listener, and they are forwarded to the
 * PurchasesUpdatedListener. The user id, the setup flag and the listener are shared state that
 * dispose clears.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.onestore.client.PurchaseClientWrapper;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.helper.AlertDialogHelper;
import com.pridalio.android.module.SdkModuleRegistry;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OneStore 결제 서비스 구현체.
 */
class OneStoreIapServiceImpl extends OneStoreIapService implements PurchaseClientWrapper.PurchaseListener {

    /** 로그 태그. */
    private static final String TAG = "OneStoreIapService";

    /** OneStore 결제 클라이언트. */
    private final OneStoreBillingClient client;

    /** 설정 작업이 완료된 여부. */
    private boolean setupDone;

    /** 구매 업데이트 리스너. */
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    /** 백그라운드 작업을 위한 스레드 풀. */
    private ExecutorService executor;

    /**
     * Context given to the constructor, stored as passed (not converted to the application
     * context) and used only to register the module at the end of startSetup.
     */
    private Context context;

    /** 사용자 식별자. */
    private String userId;

    /**
     * {@linkplain OneStoreIapServiceImpl}의 새로운 인스턴스를 생성합니다.
     *
     * @param context 어플리케이션 컨텍스트
     * @param appKey OneStore 어플리케이션 키.
     * @param listener OneStore 구매 변경 리스너
     * @param serviceZone 서비스 존
     */
    OneStoreIapServiceImpl(Context context, String appKey, IapService.PurchasesUpdatedListener listener, ServiceZone serviceZone) {
        this.context = context;
        // Passing this makes onResult(OneStoreResult, ApiPurchase) below the receiver of
        // purchase-flow results from the wrapper.
        this.client = new OneStoreBillingClient(context, appKey, serviceZone, this);
        this.purchasesUpdatedListener = listener;
    }

    /**
     * OneStore 결제 모듈을 초기화합니다.
     */
    @Override
    public void startSetup(final IapService.SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the OneStore service."
            + "\n- appKey: " + client.getAppKey()
            + "\n- serviceZone: " + client.getServiceZone()
        );

        Validate.runningOnUiThread("OneStoreIapServiceImpl#startSetup() method should be called from the UI thread");

        // The user id is captured now, so the callback restores purchases for the id set before
        // setup started, not one set while setup is in progress.
        final String appUserId = userId;
        client.setup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    IapLog.i(TAG, "OneStore setup was successful.");
                } else {
                    IapLog.e(TAG, "Failed to OneStore setup: " + result);
                    IapException iapException = new IapException(result);
                    PurchaseLogger.logError(client, "SETUP", iapException.getMessage(), appUserId, iapException.getResult());
                }

                // Set on failure as well as success, so a later setUserId will start restoring
                // purchases even when setup reported an error.
                setupDone = true;

                if(!TextUtil.isEmpty(appUserId)){
                    // Restoring is queued on the executor before the caller's listener is told
                    // that setup finished.
                    restorePurchases(appUserId);
                }
                // The listener receives the same result the client produced, success or failure.
                listener.onSetupFinished(result);
            }
        });

        // Registration happens right after the setup request is issued, without waiting for its
        // result.
        SdkModuleRegistry.register(context, "iap-onestore");
    }

    /**
     * 연결된 리소스를 해제합니다.
     */
    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the OneStore service.");
        Validate.runningOnUiThread("OneStoreIapServiceImpl#dispose() method should be called from the UI thread");

        // Clearing the flag and the listener means results still queued for the UI thread are
        // dropped, because notifyPurchaseResult checks the listener only when its runnable
        // executes.
        setupDone = false;
        purchasesUpdatedListener = null;

        if (executor != null) {
            // shutdownNow interrupts the running task and discards queued ones; getExecutor builds
            // a fresh executor if the service is used again after disposal.
            executor.shutdownNow();
            executor = null;
        }

        client.dispose();
        userId = null;
    }

    /**
     * 사용자 식별자를 설정합니다. 설정이 완료된 상태라면 구매 건 재처리를 시작합니다.
     *
     * @param userId 사용자 식별자
     */
    @Override
    public void setUserId(final String userId) {
        IapLog.d(TAG, "Set the user id: " + userId);

        // TextUtils.equals treats two nulls as equal, so clearing an already-null id returns here
        // without side effects.
        if(TextUtils.equals(this.userId, userId)) {
            // 같은 식별자의 중복 호출 방지
            return;
        }

        this.userId = userId;

        // The new id is stored either way; when setup is not finished, or the id is null or empty,
        // restoring is simply not started here.
        if (!setupDone || TextUtil.isEmpty(userId)) {
            return;
        }

        restorePurchases(userId);
    }

    /**
     * 백그라운드에서 구매 건을 재처리합니다.
     *
     * @param userId 사용자 식별자
     */
    private void restorePurchases(final String userId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only the "inapp" store type is reprocessed; the "auto" type produced by
                // toStoreProductType is not included.
                String[] productTypes = new String[]{ "inapp" };
                try {
                    // Any IapException from reprocessing is swallowed, so a failed restore is
                    // never reported to a listener.
                    new ReprocessPurchasesTask(client, productTypes, userId).reprocessPurchases();
                } catch (IapException e) {
                    // 재처리 실패는 무시합니다.
                }
            }
        };
        getExecutor().execute(runnable);
    }

    /**
     * 구매 상품 업데이트를 위해 설정한 사용자 식별자를 반환합니다. 기본적으로 사용자 식별자는 {@code null} 입니다.
     *
     * @return 사용자 식별자를 반환합니다.
     */
    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Checks billing support on the executor and reports success to callback, or attempts the
     * OneStore login when the check fails with code 301. When runQueryPurchases is true the user
     * is first asked in a dialog; when false the login starts immediately. Any other failure code
     * is passed straight to callback. Callback may run on the executor thread or on whatever
     * thread the login listener uses, so callers switch threads themselves.
     */
    private void loginAndRun(final Activity activity, final OneStoreBillingClient.ResultCallback callback, final boolean runQueryPurchases) {
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                // The login result, success or converted failure, is handed to callback unchanged.
                client.login(activity, new OneStoreBillingClient.ResultCallback() {
                    @Override
                    public void onResult(IapResult result) {
                        callback.onResult(result);
                    }
                });
            }
        };

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    client.checkBillingSupported();

                    // Because this runs on the single-thread executor, a task that callback queues
                    // will only start after this check task returns.
                    callback.onResult(IapResult.newSuccess());
                } catch (IapException e) {
                    // Captured so the "no" button can report the original not-logged-in failure
                    // instead of a generic cancellation.
                    final IapResult result = e.getResult();

                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 원스토어 로그인 진행
                            runner.run();
                        }
                    };

                    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 취소(OneStore 스토어에 로그인이 필요하다는정보를 전달.)
                            callback.onResult(result);
                        }
                    };

                    // Example: a billing check failing with code 301 during queryProductDetails
                    // (runQueryPurchases true) shows the confirmation dialog, whereas the same
                    // failure during launchPurchaseFlow (false) goes straight to the login flow.
                    if (result.getCode() == 301) {
                        if(runQueryPurchases) {
                            AlertDialogHelper.showDialog(activity, "로그인", "상품 조회를 위해 원스토어 로그인이 필요합니다.\n로그인 하시겠습니까?", "예", yesListener, "아니요", noListener, false);
                        } else {
                            runner.run();
                        }
                    } else {
                        callback.onResult(result);
                    }
                }
            }
        };

        getExecutor().execute(task);
    }

    /**
     * OneStore 스토어에 현재 설정된 식별자에 해당하는 등록된 상품 목록과 상세정보들을 반환합니다.
     *
     * @param activity 로그인 화면을 띄울 액티비티
     * @param listener 현재 식별자에 해당하는 등록된 상품 상세정보들을 받을 리스너
     */
    @Override
    public void queryProductDetails(final Activity activity, final IapService.ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");

        // Captured on the calling thread so the background task uses the id current at call time,
        // even if setUserId changes it later.
        final String appUserId = userId;

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Product details query was successful.");
                // Both lists stay null when the query throws; listeners must handle null lists
                // alongside a failed result.
                List<IapProductDetails> productDetailsList = null;
                List<IapProduct> invalidProducts = null;

                try {
                    QueryProductsDetailsTask.ProductsResult productsResult = new QueryProductsDetailsTask(client, appUserId).queryProductsDetails();
                    productDetailsList = productsResult.getProductDetails();
                    invalidProducts = productsResult.getInvalidProducts();

                } catch (IapException e) {
                    result = e.getResult();
                }

                final IapResult finalResult = result;
                final List<IapProductDetails> finalProductDetailsList = productDetailsList;
                final List<IapProduct> finalInvalidProducts = invalidProducts;

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result and lists are copied into final locals above because the
                        // anonymous UI runnable can only capture effectively final values.
                        listener.onProductDetailsResponse(finalResult, finalProductDetailsList, finalInvalidProducts);
                    }
                });
            }
        };

        final OneStoreBillingClient.ResultCallback callback = new OneStoreBillingClient.ResultCallback() {
            @Override
            public void onResult(final IapResult result) {
                if(result.isSuccess()) {
                    getExecutor().execute(task);
                } else {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed billing check or login skips the query and reports null for
                            // both lists.
                            listener.onProductDetailsResponse(result, null, null);
                        }
                    });
                }
            }
        };

        loginAndRun(activity, callback, true);
    }

    /**
     * 구매를 시작하고 구매 요청에 대한 결과에 따른 처리는 {@link IapService.PurchasesUpdatedListener}
     * 인터페이스를 구현해서 받을 수 있습니다.
     *
     * @param activity 결제 창을 시작할 액티비티
     * @param purchaseFlowParams 구매 화면을 시작하기 위한 파라미터
     */
    @Override
    public void launchPurchaseFlow(final Activity activity, final IapPurchaseFlowParams purchaseFlowParams) {
        IapLog.d(TAG, "Launch the purchase flow: " + purchaseFlowParams);

        final String appUserId = userId;

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    startPurchase(activity, purchaseFlowParams, appUserId);
                } catch (IapException e) {
                    notifyPurchaseResult(new IapPurchaseResult(e));
                }
            }
        };

        final OneStoreBillingClient.ResultCallback callback = new OneStoreBillingClient.ResultCallback() {
            @Override
            public void onResult(IapResult result) {
                if(result.isSuccess()) {
                    // On success only the purchase screen is launched; its outcome arrives later
                    // through onResult, not through this callback.
                    getExecutor().execute(task);
                } else {
                    // Login or billing-check failures reach the PurchasesUpdatedListener as a
                    // failed purchase result rather than through a separate callback.
                    notifyPurchaseResult(new IapPurchaseResult(result));
                }
            }
        };

        // False means a 301 failure opens the login flow directly, with no confirmation dialog.
        loginAndRun(activity, callback, false);
    }

    /**
     * 구매를 시작합니다.
     *
     * @param activity 결제를 시작하는 액티비티 객체
     * @param purchaseFlowParams 구매 플로우 파마리터 객체
     * @param appUserId 유저아이디
     * @throws IapException 구매를 시작하지 못한 경우 예외를 발생 시킵니다.
     */
    private void startPurchase(Activity activity, IapPurchaseFlowParams purchaseFlowParams, String appUserId) throws IapException {
        // Product id, developer payload and extras come from the flow params; the user id is the
        // value captured when launchPurchaseFlow was called.
        new LaunchPurchaseFlowTask(activity, this.client, purchaseFlowParams.getProductId(), appUserId, purchaseFlowParams.getDeveloperPayload(), purchaseFlowParams.getExtras()).execute();
    }

    /**
     * 사용자가 구입한 "소비성 아이템" 구매 내역을 반환합니다.
     *
     * @param activity 로그인 화면을 띄울 액티비티
     * @param listener "소비성 아이템" 구매 내역 조회의 응답을 받을 리스너
     */
    @Override
    public void queryConsumablePurchases(Activity activity, final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");

        final String appUserId = userId;

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Consumable purchases query was successful.");
                // Stays null when the query throws, so a failed result is delivered with a null
                // list.
                List<IapPurchase> purchases = null;

                try {
                    QueryConsumablePurchasesTask queryConsumablePurchasesTask = new QueryConsumablePurchasesTask(client, appUserId);
                    purchases = queryConsumablePurchasesTask.queryConsumablePurchases();
                } catch (IapException e) {
                    result = e.getResult();
                }

                final IapResult finalResult = result;
                final List<IapPurchase> finalPurchases = purchases;

                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesResponse(finalResult, finalPurchases);
                    }
                });
            }
        };

        final OneStoreBillingClient.ResultCallback callback = new OneStoreBillingClient.ResultCallback() {
            @Override
            public void onResult(final IapResult result) {
                if(result.isSuccess()) {
                    getExecutor().execute(task);
                } else {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPurchasesResponse(result, null);
                        }
                    });
                }
            }
        };


        // True means a 301 failure shows the login confirmation dialog before the query can
        // proceed.
        loginAndRun(activity, callback, true);
    }

    /**
     * 활성화된 구매 내역 조회는 지원하지 않으므로 {@link IapResults#FEATURE_NOT_SUPPORTED} 결과를 전달합니다.
     *
     * @param activity 구매 내역을 조회하기 위한 액티비티 객체
     * @param listener 응답 리스너 객체
     */
    @Override
    public void queryActivatedPurchases(Activity activity, final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        // Posted to the UI thread even though no background work is done, so this callback is
        // delivered like the other query callbacks.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResults.FEATURE_NOT_SUPPORTED;
                listener.onPurchasesResponse(result, null);
            }
        });
    }

    /**
     * 백그라운드 작업을 위한 단일 스레드 실행기를 반환합니다.
     */
    private ExecutorService getExecutor() {
        // Created lazily and not synchronized; it is reached from the UI thread and, through
        // loginAndRun callbacks, from the executor thread itself. A single thread makes all queued
        // tasks run one at a time in submission order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    /**
     * 구매 페이지 작업에 대한 콜백 메시지를 처리합니다.
     *
     * @param result 구매 작업 결과
     * @param purchase 구매 건에 대한 정보
     */
    @Override
    public void onResult(final OneStoreResult result, final ApiPurchase purchase) {
        IapLog.d(TAG, "Purchases updated."
            + "\n- result: " + result
            + "\n- purchases: " + purchase
        );

        // Uses the user id current when the store reports the result, which can differ from the id
        // used when the purchase was launched.
        final String appUserId = userId;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                IapPurchaseResult updatedPurchase;

                try {
                    // The store response code and the purchase are both passed on, so a failed or
                    // cancelled store result is turned into an IapException here and becomes a
                    // failed purchase result.
                    IapPurchase iapPurchase = new UpdatePurchaseTask(
                            client,
                            appUserId,
                            result.getResponseCode(),
                            purchase
                    ).updatePurchase();
                    updatedPurchase = new IapPurchaseResult(
                            IapResult.newSuccess(), iapPurchase
                    );
                } catch (IapException e) {
                    updatedPurchase = new IapPurchaseResult(e);
                }

                notifyPurchaseResult(updatedPurchase);
            }
        };

        getExecutor().execute(task);
    }

    /**
     * Wraps a single result in an immutable one-element list and posts it to the UI thread; if
     * dispose has cleared the listener by the time the runnable executes, the result is silently
     * dropped.
     */
    private void notifyPurchaseResult(IapPurchaseResult updatedPurchase) {
        final List<IapPurchaseResult> updatedPurchases = Collections.singletonList(updatedPurchase);

        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(updatedPurchases);
                }
            }
        });
    }

}
