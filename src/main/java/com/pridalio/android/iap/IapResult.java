/*
 * Outcome of a billing operation: an integer code, a message and an optional cause, with isSuccess
 * true only for OK. The codes are grouped by range: 0 to 10 for general outcomes, 101 to 105 for
 * app, network and purchase-state failures, 301 to 304, 401 to 405 and 501 to 505 for three
 * store-specific groups, 9999 for undefined errors, and -1 to -3 for connection problems.
 * getResultMessages maps a code to a default English message.
 */
package com.pridalio.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class IapResult {

    /**
     * The only success value; every other code, negatives included, makes isFailure true.
     */
    public static final int OK = 0;

    public static final int USER_CANCELED = 1;

    public static final int SERVICE_UNAVAILABLE = 2;

    public static final int BILLING_UNAVAILABLE = 3;

    public static final int PRODUCT_UNAVAILABLE = 4;

    public static final int DEVELOPER_ERROR = 5;

    public static final int ERROR = 6;

    /**
     * Failure to purchase since product is already owned.
     */
    public static final int PRODUCT_ALREADY_OWNED = 7;

    /**
     * Failure to consume since product is not owned.
     */
    public static final int PRODUCT_NOT_OWNED = 8;

    /**
     * User ID is not registered.
     */
    public static final int USER_ID_NOT_REGISTERED = 9;

    /**
     * A pending purchase is a non-zero code, so isSuccess returns false for it.
     */
    public static final int PURCHASE_PENDING = 10;

    /**
     * Each code from 101 to 105 has a matching message in getResultMessages.
     */
    public static final int INACTIVATED_APP = 101;

    public static final int NETWORK_NOT_CONNECTED = 102;

    public static final int VERIFY_PURCHASE_FAILED = 103;

    public static final int PURCHASE_ALREADY_CONSUMED = 104;

    public static final int PURCHASE_ALREADY_REFUNDED = 105;

    /**
     * Codes 301 to 304 form one store-specific group, each with its own message in
     * getResultMessages.
     */
    public static final int ONESTORE_SERVICE_NOT_LOGGED_IN = 301;

    public static final int ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED = 302;

    public static final int ONESTORE_SECURITY_ERROR = 303;

    public static final int ONESTORE_PURCHASE_FAILED = 304;

    /**
     * This group skips 403, so 403 has no constant and gets the default message.
     */
    public static final int REDBEAN_NOT_LOGGED_IN = 401;

    public static final int REDBEAN_NOT_UPDATED = 402;

    public static final int REDBEAN_PURCHASE_FAILED = 404;

    public static final int REDBEAN_PURCHASE_CALLBACK_NOT_ARRIVED = 405;

    /**
     * As in the group above, the third code (503) is not used.
     */
    public static final int GALAXY_NOT_LOGGED_IN = 501;

    public static final int GALAXY_NOT_UPDATED = 502;

    public static final int GALAXY_PURCHASE_FAILED = 504;

    public static final int GALAXY_SERVICE_DENIED = 505;

    /**
     * Distinct from the lookup's fallback: 9999 returns "Undefined error.", while an unlisted code
     * returns "Unknown error.".
     */
    public static final int UNDEFINED_ERROR = 9999;

    /**
     * Negative codes sit apart from the positive ranges, and all three count as failures.
     */
    public static final int SERVICE_DISCONNECTED = -1;

    public static final int FEATURE_NOT_SUPPORTED = -2;

    public static final int SERVICE_TIMEOUT = -3;

    /**
     * Final and set once in the constructor; the class has no setters.
     */
    private final int code;
    private final String message;
    private final Throwable cause;

    /**
     * The code is not checked, so any integer is accepted, including one without a constant, and
     * it reports as a failure unless it is 0.
     */
    public IapResult(int responseCode, String message, Throwable cause) {
        this.code = responseCode;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Shorthand with no cause.
     */
    public IapResult(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * putOpt omits a null message or cause, so a result built without a cause has only the code
     * and message keys; the code is always written because an int cannot be null.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    /**
     * Returns null if the JSON cannot be built, after printing the stack trace.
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
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Can read "IapResult: null" when the pretty JSON fails.
        return "IapResult: " + toJsonPrettyString();
    }

    /**
     * Builds an OK result with the caller's message instead of the default text.
     */
    public static IapResult newSuccess(String message) {
        return new IapResult(OK, message);
    }

    public static IapResult newSuccess() {
        return new IapResult(OK, "Success.");
    }

    /**
     * Static lookup that does not read any result's own message. Codes with no case, such as 42,
     * return "Unknown error."; BILLING_UNAVAILABLE (3) maps to "API version is not supported.".
     */
    public static String getResultMessages(int resultCode) {
        switch (resultCode) {
            case IapResult.OK:
                return "Success.";
            case IapResult.USER_CANCELED:
                return "User canceled.";
            case IapResult.SERVICE_UNAVAILABLE:
                return "Service is unavailable.";
            case IapResult.BILLING_UNAVAILABLE:
                return "API version is not supported.";
            case IapResult.PRODUCT_UNAVAILABLE:
                return "Requested product is unavailable.";
            case IapResult.DEVELOPER_ERROR:
                return "Developer error.";
            case IapResult.ERROR:
                return "Fatal error during the API action.";
            case IapResult.PRODUCT_ALREADY_OWNED:
                return "Failure to purchase since product is already owned.";
            case IapResult.PRODUCT_NOT_OWNED:
                return "Failure to consume since product is not owned.";
            case IapResult.USER_ID_NOT_REGISTERED:
                return "User ID is not registered.";

            case IapResult.INACTIVATED_APP:
                return "App is not active.";
            case IapResult.NETWORK_NOT_CONNECTED:
                return "Network not connected.";
            case IapResult.VERIFY_PURCHASE_FAILED:
                return "Failure to verify purchase.";
            case IapResult.PURCHASE_ALREADY_CONSUMED:
                return "Purchase already consumed.";
            case IapResult.PURCHASE_ALREADY_REFUNDED:
                return "Purchase already refunded.";

            case IapResult.ONESTORE_SERVICE_NOT_LOGGED_IN:
                return "OneStore service is not logged in.";
            case IapResult.ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED:
                return "OneStore service is not updated or installed.";
            case IapResult.ONESTORE_SECURITY_ERROR:
                return "Abnormal purchase request.";
            case IapResult.ONESTORE_PURCHASE_FAILED:
                return "Purchase request failed.";

            case IapResult.REDBEAN_NOT_LOGGED_IN:
                return "Redbean service is not logged in.";
            case IapResult.REDBEAN_NOT_UPDATED:
                return "Redbean service is not updated or installed.";
            case IapResult.REDBEAN_PURCHASE_FAILED:
                return "Redbean purchase failed.";
            case IapResult.REDBEAN_PURCHASE_CALLBACK_NOT_ARRIVED:
                return "Redbean purchase callback not arrived.";

            case IapResult.GALAXY_NOT_LOGGED_IN:
                return "Galaxy service is not logged in.";
            case IapResult.GALAXY_NOT_UPDATED:
                return "Galaxy service is not updated or installed.";
            case IapResult.GALAXY_PURCHASE_FAILED:
                return "Galaxy purchase failed.";
            case IapResult.GALAXY_SERVICE_DENIED:
                return "Galaxy service denied.";

            case IapResult.UNDEFINED_ERROR:
                return "Undefined error.";

            case IapResult.SERVICE_DISCONNECTED:
                return "Store service is not connected.";
            case IapResult.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported.";
            case IapResult.SERVICE_TIMEOUT:
                return "Timeout communicating with service.";
            default:
                return "Unknown error.";
        }
    }
}
