/*
 * Turns a raw store purchase result into a verified purchase. It first checks the response code,
 * the purchase and the user ID. Each failure is reported through the purchase logger before it is
 * thrown. It then chooses a path: if a reserved payload can be read from the purchase,
 * ReservedVerifyPurchaseTask checks the app key and user ID. Otherwise it looks up the product and
 * its store details, builds a user-ID payload and verifies through UserIdVerifyPurchaseTask. Both
 * paths call runVerification directly on this thread instead of submitting a new task.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;
import com.pridalio.android.iap.onestore.helper.OneStoreErrorConverter;
import com.pridalio.android.util.TextUtil;

/**
 * 구매건을 원스토어 서버에 검증 요청을 하는 태스크
 */
class UpdatePurchaseTask extends IapTask {
    private static final String tag = "UpdatePurchaseTask";

    private final OneStoreBillingClient service;
    private final String userId;
    private final int responseCode;
    private final ApiPurchase apiPurchase;

    @Override
    public Object call() throws IapException {
        // Running the task goes straight to updatePurchase, so the checks and verification happen
        // inside the task's own execution.
        return updatePurchase();
    }

    UpdatePurchaseTask(OneStoreBillingClient billingClient, String userId, int responseCode,
                       ApiPurchase apiPurchase) {
        this.service = billingClient;
        this.userId = userId;
        this.responseCode = responseCode;
        this.apiPurchase = apiPurchase;
    }

    /**
     * 구매건을 갱신한다.
     * <p>응답 코드와 사용자 ID를 확인한 뒤 구매건을 원스토어 서버에 검증을 요청한다.<br>
     * 해당 검증건의 상품이 소비성인 경우 자동으로 소비 처리한다.</p>
     *
     * @return 검증된 구매 정보를 가지는 {@link IapPurchase} 객체
     * @throws IapException 구매건 갱신 중 예외 발생
     */
    public IapPurchase updatePurchase() throws IapException {
        IapLog.d(tag, "Execute the purchases updating task."
                + "\nuserId: " + userId
                + "\nresponseCode: " + responseCode
                + "\npurchase: " + apiPurchase);

        logUpdate("Update purchase (responseCode: " + responseCode + ").");

        // Checked first, so a store-side error is reported with its converted IapResult even when
        // the purchase or user ID is also missing.
        checkResponseCode(responseCode);

        // Error code 5 is used for both missing-input cases. The null purchase is still passed to
        // the logger through handleException.
        if (apiPurchase == null) {
            IapException exception = new IapException(5,
                    "Purchase cannot be null.");
            handleException(exception);
            throw exception;
        }

        if (TextUtil.isEmpty(userId)) {
            IapLog.i(tag, "User id is null or empty.");
            IapException exception = new IapException(5,
                    "User id is null or empty.");
            handleException(exception);
            throw exception;
        }

        IapPurchase purchase = resolvePurchase(apiPurchase, userId);
        IapLog.d(tag, "Purchases updating task finished: " + purchase);

        return purchase;
    }

    private IapPurchase resolvePurchase(ApiPurchase purchaseToResolve, String resolvedUserId) throws IapException {
        // A null result from the factory means no reserved payload could be read from this
        // purchase, and that sends control to the plain user-ID path below.
        ReservedPurchasePayload payload = PayloadFactory.reservedPayloadFrom(purchaseToResolve);

        if (payload != null) {
            return verifyReservedPurchase(purchaseToResolve, resolvedUserId, payload);
        }

        IapLog.i(tag, "DeveloperPayload of purchase is null.");

        if (TextUtil.isEmpty(userId)) {
            IapLog.i(tag, "User id is null or empty.");
            IapResult result = IapResults.USER_ID_NOT_REGISTERED;
            handleResult(result);
            throw new IapException(result);
        }

        // The product is queried first because its product type decides which store product type
        // is used to look up the details. Either lookup failure is reported and rethrown
        // unchanged.
        IapProduct product = queryProduct(purchaseToResolve.getProductId());
        ProductDetail productDetails = queryProductDetails(product.getProductType(),
                purchaseToResolve.getProductId());
        // Builds the payload locally from the product, its store details and the user ID. The
        // purchase itself carries no developer payload on this path.
        NonReservedPurchasePayload pPayload = PayloadFactory.createPayloadFromProduct(product, productDetails, userId);

        return verifyPlainPurchase(purchaseToResolve, resolvedUserId, pPayload);
    }

    private void checkResponseCode(int responseCode) throws IapException {
        // Each code is mapped to a OneStoreResult. An error result is converted to an IapResult,
        // reported, and thrown as an IapException that carries that result.
        OneStoreResult result = OneStoreResult.fromCode(responseCode);
        if (result.hasError()) {
            IapResult iapResult = OneStoreErrorConverter.toIapResult(result);
            handleResult(iapResult);
            throw new IapException(iapResult);
        }
    }

    private IapProduct queryProduct(String productCode) throws IapException {
        try {
            return service.getProduct(productCode, false);
        } catch (IapException e) {
            IapLog.e(tag, "Failed to query product." + e);
            handleException(e);
            throw e;
        }
    }

    private ProductDetail queryProductDetails(String productType, String productCode) throws IapException {
        try {
            return service.getProductDetails(OneStoreBillingClient.toStoreProductType(productType), productCode);
        } catch (IapException e) {
            IapLog.e(tag, "Failed to query product details." + e);
            handleException(e);
            throw e;
        }
    }

    private IapPurchase verifyReservedPurchase(ApiPurchase apiPurchase, String userId,
                                               ReservedPurchasePayload payload) throws IapException {
        try {
            // The verification task reports every exception it throws, so this method only logs
            // the failure here and rethrows it. Reporting it again would record it twice.
            return new ReservedVerifyPurchaseTask(service, apiPurchase, userId, payload).runVerification();
        } catch (IapException e) {
            IapLog.e(tag, "Failed to purchase: " + e);
            throw e;
        }
    }

    private IapPurchase verifyPlainPurchase(ApiPurchase apiPurchase, String userId,
                                            NonReservedPurchasePayload payload) throws IapException {
        try {
            return new UserIdVerifyPurchaseTask(service, apiPurchase, userId, payload).runVerification();
        } catch (IapException e) {
            IapLog.e(tag, "Failed to purchase: " + e);
            throw e;
        }
    }

    private void logUpdate(String message) {
        PurchaseLogger.logDebug(service, "UPDATE_PURCHASES", message, userId);
    }

    /**
     * Wrapping the result in an exception lets plain results and caught exceptions share one
     * reporting path.
     */
    private void handleResult(IapResult result) {
        handleException(new IapException(result));
    }

    private void handleException(IapException exception) {
        // Always attaches the task's own purchase field, even when that field is the null that
        // caused the error.
        reportException(exception, apiPurchase);
    }

    private void reportException(IapException e, ApiPurchase purchase) {
        PurchaseLogger.logErrorWithPurchase(service, "UPDATE_PURCHASES", e.getMessage(), userId, e.getResult(),
                purchase);
    }
}
