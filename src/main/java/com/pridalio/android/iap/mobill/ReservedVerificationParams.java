package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

/**
 * 예약 이후 결제 정보 {@link com.pridalio.android.iap.IapPurchase}를 검증하기 위해 필요한 정보를 가지고 있는 클래스 입니다.
 */
public class ReservedVerificationParams {
    private final String productId;
    private final String paymentSequence;
    private final String purchaseData;
    /**
     * This field is not checked by build() and may be null or empty.
     */
    private final String purchaseSignature;

    private ReservedVerificationParams(final String productId, final String paymentSequence, final String purchaseData,
                                       final String purchaseSignature) {
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
    }

    /**
     * 구매한 상품의 ID를 가져옵니다.
     *
     * @return 구매한 상품의 ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 구매 예약 결과의 `paymentSequence`를 반환합니다.
     *
     * @return 구매 예약 결과 정보의 `paymentSequence`
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 구매 결과의 `purchaseData`를 가져옵니다.
     *
     * @return 구매 결과의 `purchaseData`
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 구매 결과의 `signature`를 가져옵니다.
     *
     * @return 구매 결과의 `signature`
     */
    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    /**
     * {@link ReservedVerificationParams} 객체를 생성 할 수 있는 {@link ReservedVerificationParams.Builder} 객체를 얻습니다.
     *
     * @return {@link Builder} 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 예약 이후 결제 정보 검증에 필요한 파라미터인 {@link ReservedVerificationParams} 객체를 생성할 수 있는 {@link Builder} 객체입니다.
     * <p> 필수 파라미터를 입력한 후 {@link #build()} 메소드를 호출하면 {@link ReservedVerificationParams} 객체가 생성됩니다.
     *
     * <pre>
     * // sample
     * ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
     *         .setProductId(PRODUCT_ID)
     *         .setPaymentSequence(PAYMENT_SEQUENCE)
     *         .setPurchaseData(PURCHASE.getPurchaseData())
     *         .setPurchaseSignature(PURCHASE.getPurchaseSignature())
     *         .build();
     * </pre>
     *
     * @see com.pridalio.android.iap.mobill.MobillClient#verifyReservedPurchaseAsync(ReservedVerificationParams, MobillClient.VerifyResponseListener)
     */
    public static class Builder {
        /**
         * All fields start null. The builder has a default constructor, so it can also be created
         * without newBuilder().
         */
        private String productId;
        private String paymentSequence;
        private String purchaseData;
        private String purchaseSignature;

        /**
         * 검증하고자 하는 구매 건의 상품 아이템 ID를 설정합니다.
         *
         * @param productId 설정 할 아이템 ID
         * @return {@link Builder} 객체
         */
        public Builder setProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 구매 예약 요청 중 받은 {@link com.pridalio.android.iap.mobill.MobillReservation} 객체의 <i>Payment Sequence</i>를 설정합니다.
         *
         * @param paymentSequence 설정 할 <i>Payment Sequence</i>
         * @return {@link Builder} 객체
         */
        public Builder setPaymentSequence(final String paymentSequence) {
            // The value should come from the MobillReservation returned by the reserve call that
            // this purchase follows.
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 예약 이후 결제 검증 시 사용할 {@link com.pridalio.android.iap.IapPurchase} 객체의 <i>Purchase Data</i>를 설정합니다.
         *
         * @param purchaseData 설정 할 <i>Purchase Data</i>
         * @return {@link Builder} 객체
         */
        public Builder setPurchaseData(final String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 예약 이후 결제 건 검증 시 사용할 {@link com.pridalio.android.iap.IapPurchase} 객체의 <i>서명</i>을 설정합니다.
         *
         * @param purchaseSignature 설정 할 구매 결과 <i>서명</i>
         * @return {@link Builder} 객체
         */
        public Builder setPurchaseSignature(final String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * 설정한 파라미터를 바탕으로 {@link ReservedVerificationParams} 객체를 생성합니다.
         *
         * @return 생성된 {@link ReservedVerificationParams} 객체
         */
        public ReservedVerificationParams build() {
            // Empty strings are rejected as well as null, despite the messages. The signature is
            // not checked.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");

            // Each call creates a new instance from the current builder values.
            return new ReservedVerificationParams(productId, paymentSequence, purchaseData, purchaseSignature);
        }
    }
}
