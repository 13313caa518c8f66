package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Generates and creates developer payload objects.
 */
class PayloadFactory {

    /**
     * Creates a {@link ReservedPurchasePayload} instance from hash algorithm name, payload key,
     * payment sequence and an encrypted payment sequence.
     * @param hashAlgorithm Hash algorithm name.
     * @param payloadKey Key of developer payload.
     * @param paymentSeq A decimal format purchase sequence.
     * @param encryptedSeq An encrypted value of payment sequence issued by IAP server.
     * @return {@link ReservedPurchasePayload} instance.
     * @throws IapException If failed to create instance.
     */
    static ReservedPurchasePayload createReservedPayload(String hashAlgorithm,
        String payloadKey, String paymentSeq, String encryptedSeq) throws IapException {
        try {
            return new ReservedPurchasePayload(hashAlgorithm, payloadKey, paymentSeq, encryptedSeq);
        } catch (NoSuchAlgorithmException e) {
            // This converts the checked exception into an IapException so callers handle a single
            // exception type.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * Extracts a reserved purchase object from the raw object.
     *
     * @param rawObject A raw developer payload value in JSON. Cannot be null.
     * @return A reserved purchase object. Returns {@code null} if raw object is invalid.
     */
    private static ReservedPurchasePayload parseReservedPayload(String rawObject) {
        // A JSON error yields null here, so a malformed payload looks the same as a missing one.
        try {
            return new ReservedPurchasePayload(rawObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts a reserved purchase object from a purchase object.
     * @param purchase Purchase object issued from IAP server.
     * @return A reserved purchase object.
     */
    static ReservedPurchasePayload reservedPayloadFrom(ApiPurchase purchase) {
        String devPayload = purchase.getDeveloperPayload();
        // A null payload returns null without parsing, because the parser must not receive null.
        if (devPayload == null) {
            return null;
        }
        return parseReservedPayload(devPayload);
    }

    //------------------------------------------------------------------------------------------------------
    // Unreserved Purchase
    //------------------------------------------------------------------------------------------------------

    static NonReservedPurchasePayload createNonReservedPayload(String typeName, String sequence, String userId)
        throws IapException {
        try {
            return new NonReservedPurchasePayload(typeName, sequence, userId);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    static NonReservedPurchasePayload createPayloadFromDetails(IapProductDetails productDetails, String userId)
            throws IapException {
        // The price, not a purchase sequence, is used as the sequence, in whole won so that the hex
        // conversion takes it.
        return createNonReservedPayload(productDetails.getProductType(), String.valueOf(Math.round(productDetails.getPrice())), userId);
    }

    static NonReservedPurchasePayload createPayloadFromProduct(IapProduct product, ProductDetail productDetail, String userId)
            throws IapException {
        IapProductDetails productDetails = OneStoreBillingClient.toProductDetails(product, productDetail);
        return createPayloadFromDetails(productDetails, userId);
    }

    /**
     * Extracts a product information from the raw object.
     *
     * @param rawObject A raw developer payload value in JSON. Cannot be null.
     * @return A product information. Returns {@code null} if raw object is invalid.
     */
    static NonReservedPurchasePayload parseNonReservedPayload(String rawObject) {
        // Only JSONException is caught. An illegal Base64 string makes Base64.decode throw
        // IllegalArgumentException out of this method.
        try {
            return new NonReservedPurchasePayload(rawObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    static NonReservedPurchasePayload nonReservedPayloadFrom(ApiPurchase purchase) {
        String devPayload = purchase.getDeveloperPayload();
        if (devPayload == null) {
            return null;
        }
        return parseNonReservedPayload(devPayload);
    }

    /**
     * This parses the payload in the legacy format and returns null when it is missing or is not
     * valid JSON.
     */
    static com.pridalio.android.iap.onestore.legacy.ProductDetail purchasePayloadFrom(ApiPurchase purchase) {
        if (purchase.getDeveloperPayload() == null) {
            return null;
        }
        try {
            return new com.pridalio.android.iap.onestore.legacy.ProductDetail(purchase.getDeveloperPayload());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
