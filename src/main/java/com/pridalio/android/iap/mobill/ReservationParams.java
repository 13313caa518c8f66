package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * 구매 예약을 위해 필요한 파라미터 정보를 가지고 있는 클래스 입니다.
 */
public class ReservationParams {
    private final String productId;
    /**
     * Boxed so the builder can tell an unset price from 0. A price of 0 is accepted.
     */
    private final Float price;
    private final String priceCurrencyCode;
    private final String userId;
    private final String countryCode;
    /**
     * Optional. It may be null.
     */
    private final String developerPayload;
    /**
     * Optional. It may be null. The map reference is stored as given, so later changes by the
     * caller are visible through getExtras().
     */
    private final Map<String, String> extras;

    private ReservationParams(final String productId, final Float price, final String priceCurrencyCode,
                              final String userId, final String countryCode, final String developerPayload,
                              final Map<String, String> extras) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * 상품 아이템 ID를 반환합니다.
     *
     * @return 상품 아이템 ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 상품 전시 가격을 반환합니다.
     *
     * @return 전시 가격
     */
    public float getPrice() {
        // Unboxes the price. This cannot fail on an instance from build(), because build() rejects
        // a null price.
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
     * 구매 후 응답으로 받기위해 지정한 임시 데이터값을 반환합니다.
     *
     * @return 임시 정보값
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * 추가 파라미터 정보값을 반환합니다.
     *
     * @return 추가 파라미터 정보 목록
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * {@link ReservationParams} 객체를 생성할 수 있는 {@link ReservationParams.Builder} 객체를 얻습니다.
     *
     * @return {@link Builder} 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 구매 예약 요청 파라미터인 {@link ReservationParams} 객체를 생성할 수 있는 {@link Builder} 객체입니다.
     *
     * <p> 필수 파라미터를 입력한 후 {@link #build()} 메소드를 호출하면 {@link ReservationParams} 객체가 생성됩니다.
     *
     * <pre>
     * // sample
     * ReservationParams params = ReservationParams.newBuilder()
     *         .setProductId(ITEM_ID)
     *         .setPrice(PRICE)
     *         .setPriceCurrencyCode(PRICE_CURRENCY_CODE)
     *         .setUserId(USER_ID)
     *         .setCountryCode(COUNTRY_CODE)
     *         .setExtras(EXTRA_MAP)
     *         .build();
     * </pre>
     *
     * @see com.pridalio.android.iap.mobill.MobillClient#reservePurchaseAsync(ReservationParams, MobillClient.ReserveFinishedListener)
     */
    public static class Builder {
        private String productId;
        /**
         * Null until setPrice is called. build() uses this to detect a missing price.
         */
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;
        private String developerPayload;
        private Map<String, String> extras;

        private Builder() {
        }

        /**
         * 구매 예약을 진행하고자 하는 상품의 아이템 ID를 설정합니다.
         *
         * @param productId 아이템 ID
         * @return {@link Builder} 객체
         */
        public Builder setProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 전시 가격을 설정합니다.
         *
         * @param price 전시 가격
         * @return {@link Builder} 객체
         */
        public Builder setPrice(final float price) {
            // Autoboxed from float, so once set the price can never be null.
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
         * 구매 예약 시 사용할 사용자 식별정보를 설정합니다.
         *
         * @param userId 사용자 식별자값
         * @return {@link Builder} 객체
         */
        public Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 사용자 계정의 국가 코드를 설정합니다.
         *
         * @param countryCode 사용자 국가 코드
         * @return {@link Builder} 객체
         */
        public Builder setCountryCode(final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * 구매 후 응답으로 받기위해 지정한 임시 데이터값을 설정합니다.
         *
         * @param developerPayload 임시 정보값
         * @return {@link Builder} 객체
         */
        public Builder setDeveloperPayload(final String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * 추가 파라미터 정보값을 설정합니다.
         *
         * @param extras 추가 파라미터 정보 목록
         * @return {@link Builder} 객체
         */
        public Builder setExtras(final Map<String, String> extras) {
            // Stores the caller's map reference as it is.
            this.extras = extras;
            return this;
        }

        /**
         * 설정된 정보를 기반으로 {@link ReservationParams} 객체를 생성합니다.
         *
         * @return {@link ReservationParams} 객체
         */
        public ReservationParams build() {
            // Checks run in this order: product ID, price, currency, user ID, country.
            // developerPayload and extras are not checked.
            Validate.notNullOrEmpty(productId, "ProductId cannot be null or empty.");
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            // Returns a new instance, so the builder can be reused without affecting earlier
            // results.
            return new ReservationParams(productId, price, priceCurrencyCode, userId, countryCode, developerPayload, extras);
        }
    }
}
