/*
 * Builds an immutable product whose identity comes from a console IapProduct and whose
 * store-facing fields (title, description, prices, periods) come from a Builder. The Builder wraps
 * the product, so only the ID and title can be overridden, while sequence, type, name and
 * activation pass through from the product unchanged. Any field the caller never sets stays null
 * for strings and 0 for the price and the micros.
 */
package com.pridalio.android.iap;

/**
 * A console product joined with the store's details of it (title, price).
 */
public class IapProductDetails extends IapProduct {

    private final String productDescription;
    /**
     * Set apart from priceAmountMicros; the builder never derives one from the other, so callers
     * have to keep the two in step.
     */
    private final float price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String localizedPrice;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;

    private IapProductDetails(Builder builder) {
        // Only the ID and title come from the builder's own fields; every other IapProduct field
        // is read from the wrapped product when build runs.
        super(builder.productId, builder.product.getProductSequence(), builder.product.getProductType(),
                builder.product.getProductName(), builder.productTitle, builder.product.isActivated());
        this.productDescription = builder.productDescription;
        this.price = builder.price;
        this.priceAmountMicros = builder.priceAmountMicros;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.localizedPrice = builder.localizedPrice;
        this.subscriptionPeriod = builder.subscriptionPeriod;
        this.freeTrialPeriod = builder.freeTrialPeriod;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public static class Builder {

        private final IapProduct product;
        private String productId;
        private String productTitle;
        private String productDescription;
        private float price;
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;

        /**
         * Seeds the ID and title from the product, so a builder with no setters called keeps the
         * console product's ID and title.
         */
        public Builder(IapProduct product) {
            this.product = product;
            this.productId = product.getProductId();
            this.productTitle = product.getProductTitle();
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Replaces the title seeded from the product, which IapProductFactory fills with the
         * console name, with the store's own title.
         */
        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * Each call makes a new instance, so the builder can be changed and built again.
         */
        public IapProductDetails build() {
            return new IapProductDetails(this);
        }
    }
}
