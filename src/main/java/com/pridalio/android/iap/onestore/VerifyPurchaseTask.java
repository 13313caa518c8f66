/*
 * Holds the shared flow for verifying one purchase with the store server, with subclasses
 * supplying only doVerify. runVerification checks that the payload's type is supported, calls
 * doVerify, marks the purchase VERIFY_COMPLETED, then consumes it if its type is CONSUMABLE. The
 * order matters: the status changes only after a successful verification, and consumption comes
 * last. Each step logs its outcome and reports it through PurchaseLogger together with the
 * purchase and user ID.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;

/**
 * 원스토어 서버에 구매 검증 요청을 하는 태스크 추상 클래스
 */
abstract class VerifyPurchaseTask<T extends ProductType> extends IapTask {
    private static final String tag = "VerifyPurchaseTask";

    private final OneStoreBillingClient service;
    private final ApiPurchase purchase;
    private final String userId;
    /**
     * The payload's type name drives both the support check and the decision to consume.
     */
    private final T payload;

    @Override
    public Object call() throws IapException {
        return runVerification();
    }

    VerifyPurchaseTask(OneStoreBillingClient billingClient, ApiPurchase purchase,
                       String userId, T payload) {
        this.service = billingClient;
        this.purchase = purchase;
        this.userId = userId;
        this.payload = payload;
    }

    /**
     * 구매 검증을 시작한다.
     * <p>
     * 구매 검증을 진행하고 검증된 구매 정보를 반환한다.(소비성 상품이면 자동으로 소비함.)
     * </p>
     *
     * @return 검증된 구매 정보를 가지는 {@link IapPurchase} 객체
     * @throws IapException 구매 검증 처리 중 예외 발생할 때 사용.
     */
    public IapPurchase runVerification() throws IapException {
        IapLog.d(tag, "Execute the purchase verification task."
                + "\npurchase: " + purchase
                + "\ndeveloperPayload: " + payload);

        // Runs before any server call, so an unsupported product type fails without contacting the
        // server.
        checkProductType();

        IapPurchase iapPurchase = null;
        try {
            iapPurchase = verifyWithServer();
        } catch (IapException e) {
            // Only error code 105 triggers consumption on a failed verification. The original
            // exception is rethrown in every case, so the caller still sees the failure even if
            // consumption succeeded.
            if (e.getResult().getCode() == 105) {
                consumeIfConsumable();
            }

            throw e;
        }

        changePurchaseStatus(iapPurchase);

        consumeIfConsumable();

        IapLog.d(tag, "Purchase verification task finished.");
        return iapPurchase;
    }

    private void checkProductType() throws IapException {
        String productType = payload.getTypeName();
        // Only types accepted by isConsumableType pass. Any other type is reported under
        // VERIFY_PURCHASE and thrown as a product-type-not-supported exception.
        if (OneStoreBillingClient.isConsumableType(productType)) {
            return;
        }

        IapException exception = IapExceptions.newProductTypeNotSupported(productType);
        reportError("VERIFY_PURCHASE", exception);

        throw exception;
    }

    private IapPurchase verifyWithServer() throws IapException {
        try {
            IapPurchase result = doVerify(service, purchase, userId, payload);

            IapLog.d(tag, "Purchase verification was successful: " + result);
            reportEvent("VERIFY_PURCHASE", "Purchase verification was successful.");

            return result;
        } catch (IapException e) {
            IapLog.e(tag, "Failed to verify purchase: " + e);
            reportError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    private void changePurchaseStatus(IapPurchase iapPurchase) throws IapException {
        try {
            service.changePurchaseStatus(iapPurchase.getAccessToken(), "VERIFY_COMPLETED");

            IapLog.d(tag, "Purchase status changing was successful: " + iapPurchase.getProductId());
            reportEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.");
        } catch (IapException e) {
            IapLog.e(tag, "Failed to change purchase status: " + e);
            reportError("CHANGE_PURCHASE_STATUS", e);

            // Error code 104 is reported but not thrown. The flow then continues to consumption
            // and returns the verified purchase; any other code stops it.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    private void consumeIfConsumable() {
        // Matches the exact word CONSUMABLE, ignoring case. Other types that passed
        // checkProductType skip consumption.
        if ("CONSUMABLE".equalsIgnoreCase(payload.getTypeName())) {
            try {
                service.consumePurchase(purchase);

                IapLog.d(tag, "Purchase consumption was successful: " + purchase.getProductId());
                reportEvent("CHANGE_PURCHASE_STATUS", "Purchase consumption was successful.");
            } catch (IapException e) {
                IapLog.e(tag, "Failed to consume purchase: " + e);
                reportError("CONSUME_PURCHASE", e);
            }
        }
    }

    /**
     * Implementations return the server-verified purchase or throw. verifyWithServer reports
     * either outcome before passing it on.
     */
    abstract IapPurchase doVerify(OneStoreBillingClient service, ApiPurchase purchase,
                                  String userId, T payload) throws IapException;

    private void reportEvent(String event, String message) {
        PurchaseLogger.logDebugWithPurchase(service, event, message, userId, purchase);
    }

    private void reportError(String event, IapException exception) {
        PurchaseLogger.logErrorWithPurchase(service, event, exception.getMessage(), userId,
                exception.getResult(), purchase);
    }
}
