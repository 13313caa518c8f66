package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 구매 결과 상태 정보를 변경하는데 필요한 정보를 포함한 클래스 입니다.
 */
public class ChangeStatusParams {
    /**
     * The status names are checked only at compile time, so at runtime any non-empty string is
     * accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStatus {
        String USER_CLOSE = "USER_CLOSE";
        String VERIFY_COMPLETED = "VERIFY_COMPLETED";
        String ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";
    }

    /**
     * 결제 상태
     */
    @PurchaseStatus
    private String purchaseStatus;

    /**
     * 인증 결과
     */
    private String accessToken;

    /**
     * 결제 상태를 가져옵니다.
     *
     * @return 결제 상태
     */
    public String getPurchaseStatus() {
        // This is null only on an instance that did not come from build().
        return purchaseStatus;
    }

    /**
     * {@link com.pridalio.android.iap.mobill.MobillClient#verifyUnreservedPurchaseAsync(UnreservedVerificationParams, MobillClient.VerifyResponseListener)} 또는
     * {@link com.pridalio.android.iap.mobill.MobillClient#verifyReservedPurchaseAsync(ReservedVerificationParams, MobillClient.VerifyResponseListener)} 요청 후 결과로 전달 된 Access Token을 가져옵니다.
     *
     * @return Access Token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 구매 결과 상태 정보 변경에 사용되는 매개변수를 생성 할 수 있는 {@link Builder} 객체를 얻습니다.
     *
     * @return 생성 된 {@link Builder} 객체
     */
    public static Builder newBuilder() {
        // Each call returns a new builder with empty fields.
        return new Builder();
    }

    /**
     * 구매 결과 상태 정보 변경에 사용되는 {@link ChangeStatusParams} 객체를 생성합니다.
     *
     * <pre>
     * // sample
     * ChangeStatusParams params = ChangeStatusParams.newBuilder()
     *         .setPurchaseStatus(PurchaseStatus.ITEM_FETCH_FAIL)
     *         .setAccessToken(VERIFICATION_RESULT.getAccessToken())
     *         .build();
     * </pre>
     *
     * @see com.pridalio.android.iap.mobill.MobillClient#changePurchaseStatusAsync(ChangeStatusParams, MobillClient.ChangeStatusFinishedListener)
     */
    public static class Builder {
        /**
         * The builder fills this one instance and build() hands back that same object. Calling a
         * setter after build() changes a params object that was already returned.
         */
        private final ChangeStatusParams params;

        private Builder() {
            params = new ChangeStatusParams();
        }

        /**
         * 결제 상태를 설정합니다.
         *
         * @param purchaseStatus 설정 할 결제 상태
         * @return {@link Builder} 객체
         */
        public Builder setPurchaseStatus(@PurchaseStatus final String purchaseStatus) {
            params.purchaseStatus = purchaseStatus;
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
         * {@link ChangeStatusParams} 객체를 생성합니다.
         *
         * @return {@link ChangeStatusParams} 객체
         */
        public ChangeStatusParams build() {
            // Both fields must be non-null and non-empty. Status is checked first, so when both
            // are missing the status message is reported.
            Validate.notNullOrEmpty(params.purchaseStatus, "Purchase status cannot be null or empty.");
            Validate.notNullOrEmpty(params.accessToken, "Access token cannot be null or empty.");

            return params;
        }
    }
}
