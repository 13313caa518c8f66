package com.pridalio.android.iap.audit;

/**
 * 인앱결제 감사 로그 Task Fields 입니다.
 */
public class IapAuditTask {

    /**
     * 스토어에 로그인 할 때 해당 값을 task 에 설정 합니다.
     */
    public static final String LOGIN = "LOGIN";

    /**
     * SDK setup과 관련된 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String SETUP = "SETUP";

    /**
     * 인앱상품 정보를 조회하는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String QUERY_PRODUCTS = "QUERY_PRODUCTS";

    /**
     * 소비성 상품의 구매된 내역을 조회하는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String QUERY_CONSUMABLE_PURCHASES = "QUERY_CONSUMABLE_PURCHASES";

    /**
     * 활성화된 구매 내역을 조회하는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String QUERY_ACTIVATED_PURCHASES = "QUERY_ACTIVATED_PURCHASES";

    /**
     * 레거시 구매 내역을 재처리하는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String REPROCESS_LEGACY_PURCHASES = "REPROCESS_LEGACY_PURCHASES";

    /**
     * 구매 내역을 갱신하는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String UPDATE_PURCHASES = "UPDATE_PURCHASES";

    /**
     * 구매 상품 결제 창을 띄우는 경우 task 에 해당 값을 설정 합니다.
     */
    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE";

}
