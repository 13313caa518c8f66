/*
 * Immutable bundle of a purchase request's three strings, filled through a Builder whose unset
 * fields stay null. build copies the Builder's current values, so a Builder can be changed and
 * built again without affecting earlier results. StoreIapModule passes productId and
 * developerPayload straight to the store and puts gamebasePayload under the Gamebase extra key.
 */
package com.pridalio.android.toastgb.iap;

/**
 * What a purchase is requested with: the store's product ID, the Gamebase payload kept with the payment,
 * and the developer's payload.
 */
public class ToastGbIapPurchaseFlowParams {

    public final String productId;
    public final String gamebasePayload;
    public final String developerPayload;

    private ToastGbIapPurchaseFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.gamebasePayload = builder.gamebasePayload;
        this.developerPayload = builder.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getGamebasePayload() {
        return gamebasePayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static class Builder {

        private String productId;
        private String gamebasePayload;
        private String developerPayload;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setGamebasePayload(String gamebasePayload) {
            this.gamebasePayload = gamebasePayload;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * No field is required or checked here; a missing product id reaches the store call as
         * null.
         */
        public ToastGbIapPurchaseFlowParams build() {
            return new ToastGbIapPurchaseFlowParams(this);
        }
    }
}
