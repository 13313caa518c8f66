package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

/**
 * Consumable 상품 소비처리를 위해 <i>결제 키</i>와 {@link com.pridalio.android.iap.mobill.MobillClient#verifyUnreservedPurchaseAsync(UnreservedVerificationParams, MobillClient.VerifyResponseListener)} 또는
 * {@link com.pridalio.android.iap.mobill.MobillClient#verifyReservedPurchaseAsync(ReservedVerificationParams, MobillClient.VerifyResponseListener)} 요청 시 전달 된 <i>인증 토큰</i>을 포함한 클래스 입니다.
 */
public class ConsumptionParams {
    private String paymentSequence;
    private String accessToken;

    /**
     * The private constructor forces creation through Builder so that build() validation always
     * runs.
     */
    private ConsumptionParams() {
        // Do nothing.
    }

    /**
     * 결제 완료 후 전달 된 결제 키(payment sequence)를 가져옵니다.
     *
     * @return 결제 키
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 결제 요청 후 전달 된 인증 토큰(access token)을 가져옵니다.
     *
     * @return 인증 토큰
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * {@link ConsumptionParams} 객체를 생성 할 수 있는 {@link Builder} 객체를 생성합니다.
     *
     * @return {@link Builder} 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 소비 처리에 사용되는 {@link ConsumptionParams} 객체를 생성합니다.
     *
     * <pre>
     * // sample
     * ConsumptionParams params = ConsumptionParams.newBuilder()
     *         .setPaymentSequence(PURCHASE_RESULT.getPaymentSequence())
     *         .setAccessToken(VERIFICATION_RESULT.getAccessToken())
     *         .build();
     * </pre>
     *
     * @see com.pridalio.android.iap.mobill.MobillClient#consumePurchaseAsync(ConsumptionParams, MobillClient.ConsumeResponseListener)
     */
    public static class Builder {
        /**
         * The builder mutates a single instance and build() returns it. Reusing the builder after
         * build() alters objects that were already handed out.
         */
        private final ConsumptionParams params = new ConsumptionParams();

        private Builder() {
        }

        /**
         * 소비 처리 요청 시 사용할 Payment Sequence를 설정합니다.
         *
         * @param paymentSequence 설정 할 Payment Sequence
         * @return {@link Builder} 객체
         */
        public Builder setPaymentSequence(final String paymentSequence) {
            params.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * {@link com.pridalio.android.iap.mobill.MobillClient#verifyUnreservedPurchaseAsync(UnreservedVerificationParams, MobillClient.VerifyResponseListener)} 또는
         * {@link com.pridalio.android.iap.mobill.MobillClient#verifyReservedPurchaseAsync(ReservedVerificationParams, MobillClient.VerifyResponseListener)} 요청 후 결과로 전달 된 Access Token을 설정합니다.
         *
         * @param accessToken 설정 할 Access Token
         * @return {@link Builder} 객체
         */
        public Builder setAccessToken(final String accessToken) {
            params.accessToken = accessToken;
            return this;
        }

        /**
         * {@link ConsumptionParams} 객체를 생성합니다.
         *
         * @return {@link ConsumptionParams} 객체
         */
        public ConsumptionParams build() {
            // The payment sequence is checked before the access token, so when both are missing
            // only the first error is raised.
            Validate.notNullOrEmpty(params.paymentSequence, "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(params.accessToken, "Access token cannot be null or empty.");

            // The same instance is returned on every call to build().
            return params;
        }
    }
}
