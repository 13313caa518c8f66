/*
 * Holds an integer status code with an optional message and cause, along with the code constants
 * used by the in-app purchase service and its store modules. Only OK counts as success, so
 * isFailure is true for every other code, negative ones included. Static factories build results
 * from a purchase result or for common error cases, and toJsonObject and toJsonString serialize
 * the three fields.
 */
package com.pridalio.android.toastgb.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastGbIapResult {
    /**
     * isSuccess compares the code only against this constant; every other value below, negative or
     * store-specific, is a failure.
     */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int PRODUCT_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ERROR = 6;

    public static final int NETWORK_NOT_CONNECTED = 102;

    public static final int PRODUCT_ALREADY_OWNED = 7;
    public static final int PRODUCT_NOT_OWNED = 8;

    public static final int USER_ID_NOT_REGISTERED = 9;

    /**
     * These codes are negative, yet they are treated as failures like the positive error codes.
     */
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int UNDEFINED_ERROR = 9999;

    public static final int INACTIVATED_APP = 101;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // // ONE STORE
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int ONESTORE_SERVICE_NOT_LOGGED_IN = 301;
    public static final int ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED = 302;
    public static final int ONESTORE_SECURITY_ERROR = 303;
    public static final int ONESTORE_PURCHASE_FAILED = 304;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // // REDBEAN CC
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int REDBEAN_NOT_LOGGED_IN = 401;
    public static final int REDBEAN_NOT_UPDATED = 402;
    public static final int REDBEAN_PURCHASE_FAILED = 404;
    public static final int REDBEAN_PURCHASE_CALLBACK_NOT_ARRIVED = 405;

    public static final int PURCHASE_ALREADY_CONSUMED = 104;
    public static final int PURCHASE_ALREADY_REFUNDED = 105;
    public static final int VERIFY_PURCHASE_FAILED = 103;

    public static final String NOT_SUPPORTED_FUNCTION_MESSAGE = "Not supported function.";
    public static final String NOT_SUPPORTED_MODULE_MESSAGE = "Not supported module.";

    public final int code;

    public final Throwable cause;

    public final String message;

    public ToastGbIapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Copies code, message and cause from a purchase result unchanged, so its success or failure
     * carries over.
     */
    public static ToastGbIapResult newGamebaseIapResult(ToastGbIapPurchaseResult result) {
        return new ToastGbIapResult(result.getCode(), result.getMessage(), result.getCause());
    }

    /**
     * Invalid arguments are reported as DEVELOPER_ERROR (5) with no cause.
     */
    public static ToastGbIapResult newInvalidParameter(String message) {
        return new ToastGbIapResult(DEVELOPER_ERROR, message, null);
    }

    /**
     * Reported as FEATURE_NOT_SUPPORTED (-2) with the module message and no cause.
     */
    public static ToastGbIapResult newNotSupportedModuleError() {
        return new ToastGbIapResult(FEATURE_NOT_SUPPORTED, NOT_SUPPORTED_MODULE_MESSAGE, null);
    }

    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == OK;
    }

    /**
     * putOpt skips null values, so code is always written while message and cause appear only when
     * set. For example, code 0 with no message and no cause gives {"code":0}. The cause is stored
     * as the Throwable object itself.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();

        json.putOpt("code", code);
        json.putOpt("message", message);
        json.putOpt("cause", cause);

        return json;
    }

    /**
     * Prints the stack trace and returns null if building the JSON throws.
     */
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
