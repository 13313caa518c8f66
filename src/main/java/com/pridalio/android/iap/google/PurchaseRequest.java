package com.pridalio.android.iap.google;

/**
 * A launched purchase: the product, the hashed user it is for, and the IAP server's reservation whose
 * payment sequence travels as the obfuscated profile ID and comes back on the store's purchase.
 */
final class PurchaseRequest {

    private final String sku;
    private final String obfuscatedAccountId;
    private final String paymentSequence;

    PurchaseRequest(String sku, String obfuscatedAccountId, String paymentSequence) {
        this.sku = sku;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.paymentSequence = paymentSequence;
    }

    String getSku() {
        return sku;
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * The profile ID Play stores is the payment sequence itself, so this returns the same field as
     * getPaymentSequence.
     */
    String getObfuscatedProfileId() {
        return paymentSequence;
    }

    String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Throws if built with a null payment sequence; a null profileId gives false.
     */
    boolean matchesProfileId(String profileId) {
        return paymentSequence.equals(profileId);
    }

    @Override
    public String toString() {
        return "PurchaseRequest(" + sku + ", paymentSeq " + paymentSequence + ")";
    }
}
