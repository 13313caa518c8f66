/*
 * Holds what the IAP server returned when it reserved a purchase: product, payment sequence,
 * access token and user. Instances come only from the Builder, whose build copies the five values
 * as they are, without checking for null or empty ones. BillingRequests passes the payment
 * sequence along with the billing flow, and process later verifies Play's purchase against that
 * sequence.
 */
package com.pridalio.android.iap;

/**
 * A purchase the IAP server has reserved before the store's payment.
 */
public class IapReservation {

    private final String productType;
    private final String productId;
    private final String paymentSequence;
    private final String accessToken;
    private final String userId;

    /**
     * Private, so Builder.build is the only way to make an instance.
     */
    private IapReservation(Builder builder) {
        this.productType = builder.productType;
        this.productId = builder.productId;
        this.paymentSequence = builder.paymentSequence;
        this.accessToken = builder.accessToken;
        this.userId = builder.userId;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Returns the value given to setPaymentSequence; only the getter uses the shorter name.
     */
    public String getPaymentSeq() {
        return paymentSequence;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String productType;
        private String productId;
        private String paymentSequence;
        private String accessToken;
        private String userId;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Any field never set stays null.
         */
        public IapReservation build() {
            return new IapReservation(this);
        }
    }
}
