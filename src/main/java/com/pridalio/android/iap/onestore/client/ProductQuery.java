package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * 상품 정보 조회를 위한 정보를 제공하기 위한 클래스이다.
 */
public class ProductQuery {

    private final String productType;
    private final List<String> productIds;

    /**
     * productType과 productIds를 파라미터로 받아 ProductQuery를 생성한다.
     * @param productType 조회하고자 하는 상품의 유형
     * @param productIds 조회하고자 하는 상품ID 목록
     */
    public ProductQuery(String productType, List<String> productIds) {
        this.productType = productType;
        this.productIds = productIds;
    }

    /**
     * 조회하고자 하는 상품의 유형을 반환한다.
     * @return 조회하고자 하는 상품의 유형
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 조회하고자 하는 상품ID 목록을 반환한다.
     * @return 조회하고자 하는 상품ID 목록
     */
    public List<String> getProductIds() {
        return productIds;
    }

    /**
     * ProductQuery 객체를 생성하기 위한 Builder를 반환한다.
     * @return Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * ProductQuery 객체를 생성하기 위한 클래스이다.
     */
    public static class Builder {
        private String productType;
        private List<String> productIds;

        private Builder() {

        }

        /**
         * 조회하고자 하는 상품 유형을 설정한다.
         * @param productType 조회하고자 하는 상품 유형
         * @return Builder 자신
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 조회하고자 하는 상품ID 목록을 설정한다.
         * @param productIds 조회하고자 하는 상품ID 목록
         * @return Builder 자신
         */
        public Builder setProductIds(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        /**
         * ProductQuery 객체를 생성한다.
         * productType과 productIds는 필수 값이기 때문에 값이 설정되지 않은 경우 예외가 발생한다.
         */
        public ProductQuery build() {
            // An empty productIds list passes this check; only null is rejected.
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNull(productIds, "Product ID list cannot be null.");
            return new ProductQuery(productType, productIds);
        }

    }


}
