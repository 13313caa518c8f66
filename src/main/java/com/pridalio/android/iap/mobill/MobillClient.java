package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * MobillClient 객체를 생성하고 주요 API들을 제공하는 인터페이스 입니다.
 */
public interface MobillClient {

    /**
     * {@link MobillClient#reservePurchaseAsync(ReservationParams, ReserveFinishedListener)} 요청 결과를 전달 받는 {@link ReserveFinishedListener} 인터페이스 입니다.
     */
    interface ReserveFinishedListener {
        /**
         * 구매 예약 결과를 전달 받습니다.
         *
         * @param result     구매 예약 결과
         * @param reservedInfo 구매 예약 결과 정보
         */
        void onReserveFinished(MobillResult result, MobillReservation reservedInfo);
    }

    /**
     * {@link MobillClient#changePurchaseStatusAsync(ChangeStatusParams, ChangeStatusFinishedListener)} 요청 결과를 전달 받는 {@link ChangeStatusFinishedListener} 인터페이스 입니다.
     */
    interface ChangeStatusFinishedListener {
        /**
         * 구매 결과 상태 정보 변경 결과를 전달 받습니다.
         *
         * @param result 구매 결과 상태 정보 변경 결과
         */
        void onChangeStatusFinished(MobillResult result);
    }

    /**
     * {@link MobillClient#verifyReservedPurchaseAsync(ReservedVerificationParams, VerifyResponseListener)} 또는 {@link MobillClient#verifyUnreservedPurchaseAsync(UnreservedVerificationParams, VerifyResponseListener)} 요청 결과를 전달 받는 {@link VerifyResponseListener} 인터페이스 입니다.
     */
    interface VerifyResponseListener {
        /**
         * 구매 검증 결과를 전달 받습니다.
         *
         * @param result     구매 검증 결과
         * @param purchaseInfo 구매 검증 결과 정보
         */
        void onVerifyResponse(MobillResult result, MobillPurchase purchaseInfo);
    }

    /**
     * {@link MobillClient#consumePurchaseAsync(ConsumptionParams, ConsumeResponseListener)} 요청 결과를 전달 받는 {@link ConsumeResponseListener} 인터페이스 입니다.
     */
    interface ConsumeResponseListener {
        /**
         * 구매 소비처리 결과를 전달 받습니다.
         *
         * @param result 구매 소비처리 결과
         */
        void onConsumeResponse(MobillResult result);
    }

    /**
     * {@link MobillClient#queryProductDetailsAsync(ProductDetailsResponseListener, boolean)} 요청 결과를 전달 받는 {@link ProductDetailsResponseListener} 인터페이스 입니다.
     */
    interface ProductDetailsResponseListener {
        /**
         * 상품 정보 조회 결과를 전달 받습니다.
         *
         * @param result           상품 정보 조회 결과
         * @param productDetailsList 상품 세부 정보 리스트
         */
        void onProductDetailsResponse(MobillResult result, List<MobillProductDetails> productDetailsList);
    }

    /**
     * 구매 요청 결과를 전달 받는 {@link PurchasesResponseListener} 인터페이스 입니다.
     */
    interface PurchasesResponseListener {
        /**
         * 구매 요청 결과를 전달 받습니다.
         *
         * @param result         구매 결과
         * @param purchaseResult 구매 내역
         */
        void onPurchasesResponse(MobillResult result, List<MobillPurchase> purchaseResult);
    }

    /**
     * Appstore story mobill service의 AppKey를 가져옵니다.
     *
     * @return AppKey
     */
    String getAppKey();

    /**
     * Appstore story mobill service의 Store Code를 가져옵니다.
     *
     * @return Store Code
     */
    String getStoreCode();

    /**
     * Appstore story에 연결된 동일한 Package name을 가져옵니다.
     *
     * @return Package name
     */
    String getPackageName();

    /**
     * Appstore story에 연결하기 위한 ServiceZone을 반환합니다.
     *
     * @return Service zone
     */
    ServiceZone getServiceZone();

    /**
     * Acceleration domain을 사용하는지 여부를 가져옵니다.
     * <p> {@link #setEnabledAccelerationDomain(boolean)}으로 설정된 값을 가져옵니다.
     *
     * @return Acceleration domain 여부
     * @see #setEnabledAccelerationDomain(boolean)
     */
    boolean isEnabledAccelerationDomain();

    /**
     * Acceleration domain을 설정합니다.
     *
     * @param enabled Acceleration domain 여부
     * @see #isEnabledAccelerationDomain()
     */
    void setEnabledAccelerationDomain(boolean enabled);

    /**
     * 비동기 방식으로 상품 아이템 세부 정보를 조회합니다.
     * <p> 서버로부터 받은 비동기 조회 결과는 {@link ProductDetailsResponseListener#onProductDetailsResponse(MobillResult, List)} 메소드로 전달됩니다.
     *
     * @param listener            상품 정보 조회 결과 리스너
     * @param includeCancelledItems Cancelled (판매 보류중) 아이템 정보를 포함할 것인지 여부
     * @see #queryProductDetails(boolean)
     */
    void queryProductDetailsAsync(final ProductDetailsResponseListener listener, final boolean includeCancelledItems);

    /**
     * 상품 아이템 세부 정보를 조회합니다.
     *
     * @param includeCancelledItems Cancelled (판매 보류중) 아이템 정보를 포함할 것인지 여부
     * @return 상품 아이템 세부 정보 리스트
     * @throws MobillException 상품 아이템 세부 정보 조회 중 문제 발생 시 전달
     * @see #queryProductDetailsAsync(ProductDetailsResponseListener, boolean)
     */
    List<MobillProductDetails> queryProductDetails(final boolean includeCancelledItems) throws MobillException;

    /**
     * 비동기 방식으로 Consumable/Non-Consumable 상품 아이템의 결제 내역을 조회합니다.
     * <p> 서버로부터 받은 결제 내역 조회 결과는 {@link PurchasesResponseListener#onPurchasesResponse(MobillResult, List)} 메소드로 전달됩니다.
     *
     * @param userId   결제 내역을 조회하기 위한 사용자 식별자값
     * @param callback 결과 콜백 리스너
     * @see #queryActivatedPurchases(String)
     */
    void queryActivatedPurchasesAsync(final String userId, final PurchasesResponseListener callback);

    /**
     * Consumable/Non-Consumable 상품 아이템의 결제 내역을 조회합니다.
     *
     * @param userId 결제 내역을 조회하기 위한 사용자 식별자값
     * @return Consumable/Non-Consumable 상품 아이템의 결제 내역 리스트
     * @throws MobillException 결제 내역 조회 중 문제 발생 시 전달
     * @see #queryActivatedPurchasesAsync(String, PurchasesResponseListener)
     */
    List<MobillPurchase> queryActivatedPurchases(final String userId) throws MobillException;

    /**
     * 비동기 방식으로 Consumable 상품 아이템의 결제 내역을 조회합니다.
     * <p> 서버로부터 받은 결제 내역 조회 결과는 {@link PurchasesResponseListener#onPurchasesResponse(MobillResult, List)} 메소드로 전달됩니다.
     *
     * @param userId   결제 내역을 조회하기 위한 사용자 식별자값
     * @param callback 결과 콜백 리스너
     * @see #queryConsumablePurchases(String)
     */
    void queryConsumablePurchasesAsync(final String userId, final PurchasesResponseListener callback);

    /**
     * Consumable 상품 아이템의 결제 내역을 조회합니다.
     *
     * @param userId 결제 내역을 조회하기 위한 사용자 식별자값
     * @return Consumable 상품 아이템의 결제 내역 리스트
     * @throws MobillException 결제 내역 조회 중 문제 발생 시 전달
     * @see #queryConsumablePurchasesAsync(String, PurchasesResponseListener)
     */
    List<MobillPurchase> queryConsumablePurchases(final String userId) throws MobillException;

    /**
     * 비동기 방식으로 결제를 예약합니다.
     * <p> 서버로부터 받은 구매 예약 결과는 {@link ReserveFinishedListener#onReserveFinished(MobillResult, MobillReservation)} 메소드로 전달됩니다.
     *
     * @param params   구매 예약 요청 파라미터
     * @param callback 결과 콜백 리스너
     * @see #reservePurchase(ReservationParams)
     */
    void reservePurchaseAsync(final ReservationParams params, final ReserveFinishedListener callback);

    /**
     * 결제를 예약합니다.
     *
     * @param params 구매 예약 요청 파라미터
     * @return 구매 예약 결과 정보
     * @throws MobillException 구매 예약 중 문제 발생 시 전달
     * @see #reservePurchaseAsync(ReservationParams, ReserveFinishedListener)
     */
    MobillReservation reservePurchase(final ReservationParams params) throws MobillException;

    /**
     * 비동기 방식으로 예약하지 않은 결제 건을 검증합니다.
     * <p> 서버로부터 받은 구매 검증 결과는 {@link VerifyResponseListener#onVerifyResponse(MobillResult, MobillPurchase)} 메소드로 전달됩니다.
     *
     * @param params   구매 검증 요청 파라미터
     * @param callback 결과 콜백 리스너
     * @see #verifyUnreservedPurchase(UnreservedVerificationParams)
     */
    void verifyUnreservedPurchaseAsync(final UnreservedVerificationParams params, final VerifyResponseListener callback);

    /**
     * 예약하지 않은 결제 건을 검증합니다.
     *
     * @param params 구매 검증 요청 파라미터
     * @return 구매 검증 결과 정보
     * @throws MobillException 구매 검증 중 문제 발생 시 전달
     * @see #verifyUnreservedPurchaseAsync(UnreservedVerificationParams, VerifyResponseListener)
     */
    MobillPurchase verifyUnreservedPurchase(final UnreservedVerificationParams params) throws MobillException;

    /**
     * 비동기 방식으로 예약 후 받은 결제 정보를 검증합니다.
     * <p> 서버로부터 받은 구매 검증 결과는 {@link VerifyResponseListener#onVerifyResponse(MobillResult, MobillPurchase)} 메소드로 전달됩니다.
     *
     * @param params   구매 검증 요청 파라미터
     * @param callback 결과 콜백 리스너
     * @see #reservePurchaseAsync(ReservationParams, ReserveFinishedListener)
     */
    void verifyReservedPurchaseAsync(final ReservedVerificationParams params, final VerifyResponseListener callback);

    /**
     * 예약 후 받은 결제 정보를 검증합니다.
     *
     * @param params 구매 검증 요청 파라미터
     * @return 구매 검증 결과 정보
     * @throws MobillException 구매 검증 중 문제 발생 시 전달
     * @see #reservePurchaseAsync(ReservationParams, ReserveFinishedListener)
     */
    MobillPurchase verifyReservedPurchase(final ReservedVerificationParams params) throws MobillException;

    /**
     * 비동기 방식으로 Consumable 상품의 소비처리를 요청합니다.
     * <p> 서버로부터 받은 소비처리 결과는 {@link ConsumeResponseListener#onConsumeResponse(MobillResult)} 메소드로 전달됩니다.
     *
     * @param params   소비처리 요청 파라미터
     * @param callback 결과 콜백 리스너
     * @see #consumePurchase(ConsumptionParams)
     */
    void consumePurchaseAsync(final ConsumptionParams params, final ConsumeResponseListener callback);

    /**
     * Consumable 상품의 소비처리를 요청합니다.
     *
     * @param params 소비처리 요청 파라미터
     * @throws MobillException 소비처리 중 문제 발생 시 전달
     * @see #consumePurchaseAsync(ConsumptionParams, ConsumeResponseListener)
     */
    void consumePurchase(final ConsumptionParams params) throws MobillException;

    /**
     * 비동기 방식으로 구매 결과 상태 정보를 변경합니다.
     * <p> 서버로부터 받은 구매 결과 상태 정보 변경 결과는 {@link ChangeStatusFinishedListener#onChangeStatusFinished(MobillResult)} 메소드로 전달됩니다.
     *
     * @param params   상태 변경 요청 파라미터
     * @param listener 결과 리스너
     * @see #changePurchaseStatus(ChangeStatusParams)
     */
    void changePurchaseStatusAsync(final ChangeStatusParams params, final ChangeStatusFinishedListener listener);

    /**
     * 구매 결과 상태 정보를 변경합니다.
     *
     * @param params 상태 변경 요청 파라미터
     * @throws MobillException 상태 변경 중 문제 발생 시 전달
     * @see #changePurchaseStatusAsync(ChangeStatusParams, ChangeStatusFinishedListener)
     */
    void changePurchaseStatus(final ChangeStatusParams params) throws MobillException;

    /**
     * {@link MobillClient} 객체를 생성할 수 있는 {@link MobillClient.Builder} 객체입니다.
     *
     * <p> 필수 파라미터를 입력한 후 {@link #build()} 메소드를 호출하면 {@link MobillClient} 객체가 생성됩니다.
     *
     * <pre>
     * // sample
     * MobillClient client =  new MobillClient.Builder()
     *         .setStoreCode("STORE_CODE")
     *         .setAppKey("APP_KEY")
     *         .setPackageName("PACKAGE_NAME")
     *         .build();
     * </pre>
     */
    class Builder {
        /**
         * The builder starts with no key, code or package name, and each must be set before
         * build().
         */
        private String storeCode;
        private String appKey;
        private String packageName;
        /**
         * Defaults to REAL, so setServiceZone is needed only for other zones.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * Appstore story mobill service의 AppKey를 할당합니다.
         *
         * @param appKey AppKey
         * @return {@link Builder} 객체
         */
        public Builder setAppKey(final String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Appstore story mobill service의 Store Code를 할당합니다.
         *
         * @param storeCode Store Code
         * @return {@link Builder} 객체
         */
        public Builder setStoreCode(final String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Appstore story에 등록된 Package name을 할당합니다.
         *
         * @param packageName Package name
         * @return {@link Builder} 객체
         */
        public Builder setPackageName(final String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Appstore story에 연결하기 위한 ServiceZone을 설정합니다.<br>
         * 기본값은 {@link ServiceZone#REAL}입니다.
         *
         * @param serviceZone Service zone
         * @return {@link Builder} 객체
         */
        public Builder setServiceZone(final ServiceZone serviceZone) {
            // Setting null is accepted here but rejected by build().
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 설정된 정보를 기반으로 {@link MobillClient} 객체를 생성합니다.
         *
         * @return {@link MobillClient} 객체
         */
        public MobillClient build() {
            // Validation runs in this order: app key, store code, package name, then service zone.
            // The first missing value determines the reported error.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(packageName, "Package name cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            // Each build() call creates a new, independent client.
            return new MobillClientImpl(appKey, storeCode, packageName, serviceZone);
        }
    }
}
