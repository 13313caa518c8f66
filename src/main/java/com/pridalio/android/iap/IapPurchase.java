/*
 * Immutable record of one verified purchase, assembled through its Builder and checked once at
 * construction. Before copying anything, the constructor runs Validate checks on nine required
 * values. Optional times read as 0 when unset. toJsonObject writes the set fields under the KEY_
 * names and omits nulls.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPurchase {

    /**
     * JSON field names used only by toJsonObject; extras have no key here and are not serialized.
     */
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_LINKED_PAYMENT_ID = "linkedPaymentId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_PURCHASE_TYPE = "purchaseType";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    private static final String KEY_EXPIRY_TIME = "expiryTime";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * Retention is SOURCE, so the annotation has no effect at runtime and setPurchaseType accepts
     * any string, including null.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseType {
        String TEST = "Test";
        String PROMO = "Promo";
    }

    private final String storeCode;

    private final String paymentId;

    private final String originalPaymentId;

    private final String linkedPaymentId;

    private final String paymentSequence;

    private final String productId;

    private final String productSeq;

    private final String productType;

    private final String userId;

    /**
     * Boxed so that an unset price stays null for the constructor's notNull check; getPrice
     * unboxes it.
     */
    private final Float price;

    private final String priceCurrencyCode;

    private final String accessToken;

    private final String purchaseType;

    /**
     * Boxed so that "never set" stays distinct from 0 inside the object; the getters collapse null
     * to 0, and toJsonObject omits it.
     */
    private final Long purchaseTime;

    private final Long expiryTime;

    private final String developerPayload;

    /**
     * Optional string pairs read through getExtra; may be null.
     */
    private final Map<String, String> extras;

    /**
     * Only the nine values checked here are required; paymentId, originalPaymentId,
     * linkedPaymentId, purchaseType, both times, developerPayload and extras may stay null. All
     * checks run before any field is assigned.
     */
    private IapPurchase(Builder builder) {
        Validate.notNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence,
                "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId,
                "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        Validate.notNull(builder.price, "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken, "Access token cannot be null.");

        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.paymentSequence = builder.paymentSequence;
        this.originalPaymentId = builder.originalPaymentId;
        this.linkedPaymentId = builder.linkedPaymentId;
        this.productId = builder.productId;
        this.productSeq = builder.productSeq;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        this.extras = builder.extras;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the primitive value of the boxed price checked in the constructor.
     */
    public float getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @PurchaseType
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * An unset purchase time reads as 0: a builder that never called setPurchaseTime yields 0
     * here, while toJsonObject leaves the field out.
     */
    public long getPurchaseTime() {
        return purchaseTime != null ? purchaseTime : 0L;
    }

    public long getExpiryTime() {
        return expiryTime != null ? expiryTime : 0L;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Returns null both when no extras map was set and when the key is absent, and a key mapped to
     * null also yields null, so a null result cannot tell these cases apart.
     */
    public String getExtra(String key) {
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }
        return null;
    }

    public String getProductSeq() {
        return productSeq;
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * putOpt skips null values, so optional fields left unset are absent from the JSON rather than
     * written as null; the price goes in as a number and the times as long values.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_PAYMENT_ID, paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(KEY_LINKED_PAYMENT_ID, linkedPaymentId)
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQ, productSeq)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_USER_ID, userId)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_ACCESS_TOKEN, accessToken)
                .putOpt(KEY_PURCHASE_TYPE, purchaseType)
                .putOpt(KEY_PURCHASE_TIME, purchaseTime)
                .putOpt(KEY_EXPIRY_TIME, expiryTime)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload);
    }

    /**
     * A JSON failure is printed and turned into a null return, so callers must handle null.
     */
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonPrettyString() {
        try {
            // Indents nested output by two spaces per level.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Because toJsonPrettyString can return null, this can produce the text "IapPurchase:
        // null".
        return "IapPurchase: " + toJsonPrettyString();
    }

    /**
     * The only way to obtain a builder, and through it an instance, since both constructors are
     * private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable collector of values whose setters return the builder for chaining; each build()
     * takes the values current at that moment, so one builder can produce several purchases.
     */
    public static class Builder {

        private String storeCode;
        private String paymentId;
        private String originalPaymentId;
        private String linkedPaymentId;
        private String paymentSequence;
        private String productId;
        private String productSeq;
        private String productType;
        private String userId;
        private Float price;
        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;
        private Long purchaseTime;
        private Long expiryTime;
        private String developerPayload;
        private Map<String, String> extras;

        private Builder() {

        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public Builder setOriginalPaymentId(String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        public Builder setLinkedPaymentId(String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductSeq(String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Boxes the primitive into price, so once this is called, price can no longer be null.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setPurchaseType(@PurchaseType String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * Stores a boxed Long; calling it, even with 0, makes the time appear in the JSON.
         */
        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Construction runs the required-value checks, so problems with missing values surface
         * here rather than in the setters.
         */
        public IapPurchase build() {
            return new IapPurchase(this);
        }
    }
}
