/*
 * Collects the IapExceptions that IAP steps throw: shared instances for fixed failures, and
 * factory methods that wrap a cause or a product ID into a new exception with a matching result
 * code. Each factory that wraps an exception stores it as the result's cause, so IapException
 * reports it as its own cause too.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.util.ResultCodeConverter;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * The exceptions IAP steps throw, with their result codes.
 */
public class IapExceptions {

    /**
     * Each fixed failure is one instance, created once and reused by every throw.
     */
    public static final IapException NULL_PRODUCT_ID =
            new IapException(IapResult.ERROR, "Product ID of the reservation is null or empty.");

    public static final IapException NULL_PAYMENT_SEQUENCE =
            new IapException(IapResult.ERROR, "Payment sequence of the reservation is null or empty.");

    public static final IapException NULL_ACCESS_TOKEN =
            new IapException(IapResult.ERROR, "Access token of the reservation is null or empty.");

    public static final IapException USER_ID_NOT_REGISTERED = new IapException(IapResults.USER_ID_NOT_REGISTERED);

    /**
     * A failure of the IAP server, its code turned into an IAP result code.
     */
    public static IapException newException(MobillException e) {
        // The server's own code is mapped to an IAP result code, while the server's message and
        // the MobillException itself are kept.
        int code = ResultCodeConverter.toResultCode(e.getResult().getCode());
        return new IapException(new IapResult(code, e.getResult().getMessage(), e));
    }

    public static IapException newInterruptedException(InterruptedException e) {
        return new IapException(new IapResult(IapResult.ERROR, "Interrupted: " + e.getMessage(), e));
    }

    public static IapException newJsonParsingError(JSONException e) {
        return new IapException(new IapResult(IapResult.ERROR, "JSON parsing error: " + e.getMessage(), e));
    }

    public static IapException newNoSuchAlgorithmException(NoSuchAlgorithmException e) {
        return new IapException(new IapResult(IapResult.ERROR, "No such algorithm: " + e.getMessage(), e));
    }

    /**
     * The product ID is put into the message, so "gem_100" gives "Product(gem_100) is not
     * activated."; all three product failures share PRODUCT_UNAVAILABLE.
     */
    public static IapException newProductNotActivated(String productId) {
        return new IapException(IapResult.PRODUCT_UNAVAILABLE, "Product(" + productId + ") is not activated.");
    }

    public static IapException newProductNotRegistered(String productId) {
        return new IapException(IapResult.PRODUCT_UNAVAILABLE, "Product(" + productId + ") is not registered.");
    }

    public static IapException newProductTypeNotSupported(String productType) {
        return new IapException(IapResult.PRODUCT_UNAVAILABLE, "Product type(" + productType + ") is not supported.");
    }
}
