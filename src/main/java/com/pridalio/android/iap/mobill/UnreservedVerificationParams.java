package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

/**
 * 예약하지 않은 결제 정보 {@link com.pridalio.android.iap.IapPurchase}를 검증하기 위해 필요한 정보를 가지고 있는 클래스 입니다.
 */
public class UnreservedVerificationParams {
    private final String productId;
    private final String purchaseData;
    private final String purchaseSignature;
    /**
     * Boxed so that an unset price can be detected. A price of 0 passes.
     */
    private final Float price;
    private final String priceCurrencyCode;
    private final String userId;
    private final String countryCode;

    private UnreservedVerificationParams(final String productId, final String purchaseData,
                                         final String purchaseSignature,
                                         final Float price, final String priceCurrencyCode, final String userId,
                                         final String countryCode) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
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
     * 구매 결과의 `Purchase Data`를 가져옵니다.
     *
     * @return 구매 결과의 `Purchase Data`
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 구매 결과의 `Signature`를 가져옵니다.
     *
     * @return 구매 결과의 `Signature`
     */
    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    /**
     * 전시 가격을 반환합니다.
     *
     * @return 전시 가격
     */
    public float getPrice() {
        // Unboxing cannot fail on a built instance, because build() rejects a null price.
        return price;
    }

    /**
     * 전시 가격에 대한 통화 단위를 반환합니다.
     *
     * @return 전시 가격 통화단위
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 구매 요청 시 사용한 사용자 식별자값을 반환합니다.
     *
     * @return 사용자 식별자값
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 사용자 계정의 국가 코드를 반환합니다.
     *
     * @return 사용자 국가 코드
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * {@link UnreservedVerificationParams} 객체를 생성 할 수 있는 {@link UnreservedVerificationParams.Builder} 객체를 얻습니다.
     *
     * @return {@link Builder} 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 예약하지 않은 결제 정보 검증에 필요한 파라미터인 {@link UnreservedVerificationParams} 객체를 생성할 수 있는 {@link Builder} 객체입니다.
     * <p> 필수 파라미터를 입력한 후 {@link #build()} 메소드를 호출하면 {@link UnreservedVerificationParams} 객체가 생성됩니다.
     *
     * <pre>
     * // sample
     * UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
     *         .setProductId(PRODUCT_ID)
     *         .setPrice(PRICE)
     *         .setPriceCurrencyCode(PRICE_CURRENCY_CODE)
     *         .setUserId(USER_ID)
     *         .setCountryCode(COUNTRY_CODE)
     *         .setPurchaseData(PURCHASE_DATA)
     *         .setPurchaseSignature(PURCHASE_SIGNATURE)
     *         .build();
     * </pre>
     *
     * @see com.pridalio.android.iap.mobill.MobillClient#verifyUnreservedPurchaseAsync(UnreservedVerificationParams, MobillClient.VerifyResponseListener)
     */
    public static class Builder {
        /**
         * All fields start null. A default constructor is available in addition to newBuilder().
         */
        private String productId;
        private String purchaseData;
        private String purchaseSignature;
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;

        /**
         * 구매 예약을 하지 않고, 바로 결재를 요청한 상품의 ID를 설정합니다.
         *
         * @param productId 설정 할 상품 ID
         * @return {@link Builder} 객체
         */
        public Builder setProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제 검증 시 사용할 {@link com.pridalio.android.iap.IapPurchase} 객체의 <i>Purchase Data</i>를 설정합니다.
         *
         * @param purchaseData 설정 할 결제 결과의 <i>Purchase Data</i>
         * @return {@link Builder} 객체
         */
        public Builder setPurchaseData(final String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 결제 검증 시 사용할 {@link com.pridalio.android.iap.IapPurchase} 객체의 <i>서명</i>을 설정합니다.
         *
         * @param purchaseSignature 설정 할 결제 결과 <i>서명</i>
         * @return {@link Builder} 객체
         */
        public Builder setPurchaseSignature(final String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * 전시 가격을 설정합니다.
         *
         * @param price 전시 가격
         * @return {@link Builder} 객체
         */
        public Builder setPrice(final float price) {
            this.price = price;
            return this;
        }

        /**
         * 전시 가격에 대한 통화 단위를 설정합니다.
         *
         * @param priceCurrencyCode 전시 가격 통화단위
         * @return {@link Builder} 객체
         */
        public Builder setPriceCurrencyCode(final String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 구매를 요청할 때 사용할 회원 식별정보를 설정합니다.
         *
         * @param userId 사용자 식별자값
         * @return {@link Builder} 객체
         */
        public Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 국가코드를 설정합니다.
         *
         * @param countryCode 사용자 국가 코드
         * @return {@link Builder} 객체
         */
        public Builder setCountryCode(final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * 설정한 파라미터를 바탕으로 {@link UnreservedVerificationParams} 객체를 생성합니다.
         *
         * @return 생성된 {@link UnreservedVerificationParams} 객체
         */
        public UnreservedVerificationParams build() {
            // Checks run in order: product ID, purchase data, price, currency, user ID, country.
            // The signature is not checked and may be null.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // The constructor parameter order differs from the field declaration order. Keep the
            // two in step when changing either.
            return new UnreservedVerificationParams(productId, purchaseData, purchaseSignature, price, priceCurrencyCode,
                    userId, countryCode);
        }
    }
}
