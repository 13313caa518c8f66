package com.pridalio.android.iap.audit;

/**
 * 인앱결제 감사 로그 Action Fields 입니다.
 */
public class IapAuditAction {

    /**
     * 스토어에 로그인 하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String LOGIN = "LOGIN";

    /**
     * SDK setup 과 관련된 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String SETUP = "SETUP";

    /**
     * 인앱상품 정보를 조회하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";

    /**
     * 소비성 상품의 구매된 내역을 조회하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";

    /**
     * 활성화된 구매 내역을 조회하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";

    /**
     * 레거시 구매 내역을 재처리하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";

    /**
     * 구매 내역을 갱신하는 경우 action 에 해당 값을 넣어 줍니다.
     */
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";

    /**
     * Action value written to the audit log when a single purchase is reprocessed; the string
     * itself is what gets logged, so renaming it changes the logged value.
     */
    public static final String REPROCESS_PURCHASE = "REPROCESS_PURCHASE";

    /**
     * Action value for reprocessing several purchases at once, kept distinct from the
     * single-purchase value above.
     */
    public static final String REPROCESS_PURCHASES = "REPROCESS_PURCHASES";

    /**
     * Action values from here down follow the same rule: the literal equals the constant name and
     * is stored as the action field.
     */
    public static final String PREPARE_PURCHASE = "PREPARE_PURCHASE";

    public static final String RESERVE_PURCHASE = "RESERVE_PURCHASE";

    public static final String PROCESS_PURCHASE = "PROCESS_PURCHASE";

    public static final String CONSUME_PURCHASE = "CONSUME_PURCHASE";

    public static final String CHECK_USER_ID = "CHECK_USER_ID";

    public static final String ACKNOWLEDGE_PURCHASE = "ACKNOWLEDGE_PURCHASE";

    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";

    /**
     * QUERY_PRODUCT, QUERY_PRODUCT_DETAILS and QUERY_PRODUCTS_DETAILS differ only by singular or
     * plural, so pick the one matching the call being logged.
     */
    public static final String QUERY_PRODUCT = "QUERY_PRODUCT";

    public static final String QUERY_PRODUCT_DETAILS = "QUERY_PRODUCT_DETAILS";

    public static final String QUERY_PRODUCTS_DETAILS = "QUERY_PRODUCTS_DETAILS";

    public static final String CHECK_PRODUCT = "CHECK_PRODUCT";

    public static final String QUERY_PURCHASES = "QUERY_PURCHASES";

    public static final String VERIFY_PURCHASE = "VERIFY_PURCHASE";

    public static final String CHANGE_PURCHASE_STATUS = "CHANGE_PURCHASE_STATUS";

}
