/*
 * Turns each purchase event into a parameter map and hands it to the internal logger at debug or
 * error level. Every public helper funnels into log(), differing only in which of result, purchase
 * and extras it passes as null. The map always carries action, app key, service zone name and
 * store code from clientInfo; user ID, error details, purchase fields and extras are added only
 * when present.
 */
package com.pridalio.android.iap.onestore;

import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.internal.InternalLogger;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseLogger {

    private static final String TAG = "toast-iap";

    static void logDebug(OneStoreBillingClient clientInfo, String action, String message, String userId) {
        log(clientInfo, LogLevel.DEBUG, action, message, userId, null, null, null);
    }

    static void logDebugWithExtras(OneStoreBillingClient clientInfo, String action, String message, String userId,
                                   Map<String, Object> extras) {
        log(clientInfo, LogLevel.DEBUG, action, message, userId, null, null, extras);
    }

    static void logDebugWithPurchase(OneStoreBillingClient clientInfo, String action, String message,
                                     String userId, ApiPurchase purchase) {
        log(clientInfo, LogLevel.DEBUG, action, message, userId, null, purchase, null);
    }

    static void logErrorWithProduct(OneStoreBillingClient clientInfo, String action, String message, String userId,
                                    IapResult result, IapProduct product) {
        // Extras stay null when no product is given, so no product keys are logged in that case.
        Map<String, Object> extras = null;
        if (product != null) {
            extras = new HashMap<>();
            extras.put("productSeq", product.getProductSequence());
            extras.put("productID", product.getProductId());
            extras.put("productType", product.getProductType());
            extras.put("productActivated", product.isActivated());
        }
        log(clientInfo, LogLevel.ERROR, action, message, userId, result, null, extras);
    }

    static void logErrorWithPurchase(OneStoreBillingClient clientInfo, String action, String message, String userId,
                                     IapResult result, ApiPurchase purchase) {
        log(clientInfo, LogLevel.ERROR, action, message, userId, result, purchase, null);
    }

    static void logError(OneStoreBillingClient clientInfo, String action, String message, String userId,
                         IapResult result) {
        log(clientInfo, LogLevel.ERROR, action, message, userId, result, null, null);
    }

    private static void log(OneStoreBillingClient clientInfo, LogLevel level, String action, String message,
                            String userId, IapResult result, ApiPurchase purchase,
                            Map<String, Object> extras) {
        // Keys are written in a fixed order and later puts overwrite earlier ones, so the extras
        // added last can replace any key set above.
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("action", action);
        parameters.put("appKey", clientInfo.getAppKey());
        // clientInfo must have a non-null service zone, since its name() is read unconditionally.
        parameters.put("serviceZone", clientInfo.getServiceZone().name());
        parameters.put("storeCode", clientInfo.getStoreCode());

        if (userId != null) {
            parameters.put("userID", userId);
        }

        Throwable cause = null;
        if (result != null) {
            parameters.put("errorCode", result.getCode());
            parameters.put("errorMessage", result.getMessage());
            // The cause is read only from a result, so calls without a result never produce detail
            // error keys or a source.
            cause = result.getCause();
        }

        if (cause != null) {
            // Only MobillException and OneStoreException causes add detail code, detail message
            // and source; any other cause type logs just errorCode and errorMessage.
            if (cause instanceof MobillException) {
                MobillResult mobillResult = ((MobillException) cause).getResult();
                parameters.put("detailErrorCode", mobillResult.getCode());
                parameters.put("detailErrorMessage", mobillResult.getMessage());
                parameters.put("source", "MOBILL");
            }
            if (cause instanceof OneStoreException) {
                OneStoreResult oneStoreResult = ((OneStoreException) cause).getResult();
                parameters.put("detailErrorCode", oneStoreResult.getCode());
                parameters.put("detailErrorMessage", oneStoreResult.getMessage());
                parameters.put("source", "ONESTORE");
            }
        }

        if (purchase != null) {
            parameters.put("paymentID", purchase.getPaymentId());
            parameters.put("productID", purchase.getProductId());
            parameters.put("txtReceipt", purchase.getReceipt());

            try {
                // The payload is expected to be Base64 of a JSON object, the same encoding the
                // payload classes produce; it is logged pretty-printed with two-space indentation.
                String encodeDevPayload = purchase.getDeveloperPayload();
                if (!TextUtils.isEmpty(encodeDevPayload)) {
                    JSONObject devPayload = new JSONObject(new String(Base64.decode(encodeDevPayload, Base64.NO_WRAP)));
                    parameters.put("developerPayload", devPayload.toString(2));
                }
            } catch (JSONException e) {
                // A payload that is not valid JSON only drops the developerPayload key; the rest
                // of the entry is still logged.
                e.printStackTrace();
            }
        }

        if (extras != null) {
            // Runs last, so for example an extras entry named "productID" replaces the purchase's
            // product ID.
            parameters.putAll(extras);
        }

        // The logger instance is looked up on every call from clientInfo's context; this class
        // keeps no logger state of its own.
        InternalLogger.getInstance(clientInfo.getContext())
                .log(TAG, level, message, parameters);
    }
}
