package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.util.Validate;

/**
 * 구매 시 필요한 정보를 제공하기 위한 클래스이다.
 */
public class PurchaseRequest {
    private final String productId;
    private final String productType;
    private final String productName;
    private final String developerPayload;

    /**
     * 파라미터로 전달 받은 productId, productType, productName, developerPayload 값을 설정한 PurchaseRequest 객체를 생성한다.
     * @param productId 상품ID
     * @param productType 상품타입
     * @param productName 상품명
     * @param developerPayload 개발자 페이로드
     */
    public PurchaseRequest(String productId, String productType, String productName, String developerPayload) {
        // The public constructor performs no checks. Only build() enforces the required fields.
        this.productId = productId;
        this.productType = productType;
        this.productName = productName;
        this.developerPayload = developerPayload;
    }

    /**
     * 구매를 요청할 상품ID를 반환한다.
     * @return 구매를 요청할 상품ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 구매를 요청할 상품의 ProductType 값을 반환한다.
     * @return 구매를 요청할 상품의 ProductType 값
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 구매를 요청할 상품명을 반환한다.
     * @return 구매를 요청할 상품명
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 구매를 요청할 때 전달한 개발자 페이로드 값을 반환한다.
     * @return 구매를 요청할 때 전달한 개발자 페이로드 값
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * PurchaseRequest 객체를 생성하기 위한 Builder를 반환한다.
     * @return Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * PurchaseRequest 객체를 생성하기 위한 클래스이다.
     */
    public static class Builder {
        private String productId;
        private String productType;
        private String productName;
        /**
         * Optional. A null value is sent as an empty string when the purchase flow starts.
         */
        private String developerPayload;

        private Builder() {

        }

        /**
         * 구매하고자 하는 상품ID 값을 설정한다.
         * @param productId 구매하고자 하는 상품ID
         * @return Builder 자신
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 구매하고자 하는 상품의 ProductType 값을 설정한다.
         * @param productType 구매하고자 하는 상품의 ProductType 값
         * @return Builder 자신
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 구매하고자 하는 상품명을 설정한다.
         * @param productName 구매하고자 하는 상품명
         * @return Builder 자신
         */
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * 구매 시 전달할 개발자 페이로드 값을 설정한다.
         * @param developerPayload 전달할 개발자 페이로드 값
         * @return Builder 자신
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * PurchaseRequest 객체를 생성한다.
         * productId, productType, productName은 필수 값으로 값이 설정되지 않을 경우 예외가 발생한다.
         */
        public PurchaseRequest build() {
            // The developer payload is not validated and may stay null.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(productName, "Product name cannot be null or empty.");
            return new PurchaseRequest(productId, productType, productName, developerPayload);
        }
    }


}
