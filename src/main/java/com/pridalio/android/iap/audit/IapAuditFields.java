package com.pridalio.android.iap.audit;

import com.pridalio.android.audit.AuditFields;

/**
 * 인앱결제 감사 로그 용 Fields 입니다.
 */
public class IapAuditFields extends AuditFields {

    /**
     * 플랫폼 별 구분 값을 명시 합니다. {@link IapAuditSource} 상수값 참조
     */
    public static final String SOURCE = "source";

    /**
     * 인앱결제 동작을 명시 합니다. {@link IapAuditAction} 상수값 참조
     */
    public static final String ACTION = "action";

    /**
     * 인앱결제 작업을 명시 합니다. {@link IapAuditTask} 상수값 참조
     */
    public static final String TASK = "task";

    /**
     * App key를 명시 합니다.
     */
    public static final String APP_KEY = "appKey";

    /**
     * ServiceZone을 명시 합니다.
     * {@link com.pridalio.android.ServiceZone} 상수값 참조
     */
    public static final String SERVICE_ZONE = "serviceZone";

    /**
     * 인앱결제 서버가 지정한 구매 고유 번호를 명시 합니다.
     */
    public static final String PAYMENT_SEQ = "paymentSeq";

    /**
     * 결제 ID를 명시 합니다.
     */
    public static final String PAYMENT_ID = "paymentID";

    /**
     * 인앱결제 서버가 지정한 상품 일련 번호를 명시 합니다.
     */
    public static final String PRODUCT_SEQ = "productSeq";

    /**
     * 상품 ID를 명시 합니다.
     */
    public static final String PRODUCT_ID = "productID";

    /**
     * 상품의 활성 여부를 명시 합니다.
     */
    public static final String PRODUCT_ACTIVATED = "productActivated";

    /**
     * 상품 타입을 명시 합니다.
     */
    public static final String PRODUCT_TYPE = "productType";

    /**
     * 구매 한 영수증 내역을 명시 합니다.
     */
    public static final String RECEIPT = "txtReceipt";

    /**
     * 구매 한 결제 정보 내역을 명시 합니다.
     */
    public static final String PURCHASE = "txtPurchase";

    /**
     * 구매 한 결제 정보 내역들을 명시 합니다.
     */
    public static final String PURCHASES = "txtPurchases";

    /**
     * 예약된 결제 내역을 명시 합니다.
     */
    public static final String RESERVATION = "txtReservation";

    /**
     * Exception 내부의 stack trace 내역을 명시 합니다.
     */
    public static final String STACK_TRACE = "txtStackTrace";

    /**
     * 유효하지 않은 상품 list를 명시 합니다.
     */
    public static final String INVALID_PRODUCT_LIST = "invalidProducts";

    /**
     * 유효한 상품 list를 명시 합니다.
     */
    public static final String VALID_PRODUCT_LIST = "products";

    /**
     * 프로모션 여부를 명시 합니다.
     */
    public static final String IS_PROMOTION = "isPromotion";

    /**
     * 스토어 코드를 명시 합니다.
     */
    public static final String STORE_CODE = "storeCode";

    /**
     * Field keys from here down are the JSON keys written to the audit log; changing a literal
     * changes the key that log readers see.
     */
    public static final String DEVELOPER_PAYLOAD = "developerPayload";

    public static final String PURCHASE_STATE = "purchaseState";

    /**
     * The error fields come in two pairs: the normalized code and message, and the store's own
     * detail code and message.
     */
    public static final String ERROR_CODE = "errorCode";

    public static final String ERROR_MESSAGE = "errorMessage";

    public static final String DETAIL_ERROR_CODE = "detailErrorCode";

    /**
     * Note that the key literals do not always equal the constant name, for example RECEIPT maps
     * to "txtReceipt".
     */
    public static final String DETAIL_ERROR_MESSAGE = "detailErrorMessage";
}
