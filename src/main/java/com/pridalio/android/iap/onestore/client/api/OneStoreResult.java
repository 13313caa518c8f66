/*
 * Maps the integer response codes of the store's purchase service, plus codes from 1000 up that
 * this client raises itself, to constants with a readable description. A raw code becomes a
 * constant through fromCode or its alias fromResponseCode and is then tested with isSuccess. Only
 * RESULT_OK counts as success, so every other constant, including the client's own, is a failure.
 * Several getters and predicates are plain aliases of each other.
 */
package com.pridalio.android.iap.onestore.client.api;

/**
 * The response codes of the ONE store purchase service, and those this client adds.
 */
public enum OneStoreResult {

    RESULT_OK(0, "Success."),
    RESULT_USER_CANCELED(1, "User canceled."),
    RESULT_SERVICE_UNAVAILABLE(2, "The service is unavailable."),
    RESULT_BILLING_UNAVAILABLE(3, "Billing is unavailable for this API version."),
    RESULT_ITEM_UNAVAILABLE(4, "The product is unavailable."),
    RESULT_DEVELOPER_ERROR(5, "Invalid arguments."),
    RESULT_ERROR(6, "Fatal error during the API action."),
    RESULT_ITEM_ALREADY_OWNED(7, "The product is already owned."),
    RESULT_ITEM_NOT_OWNED(8, "The product is not owned."),
    RESULT_FAIL(9, "Payment failed."),
    RESULT_NEED_LOGIN(10, "Login to the ONE store service is needed."),
    RESULT_NEED_UPDATE(11, "The ONE store service needs an update."),
    RESULT_SECURITY_ERROR(12, "Abnormal request."),
    /**
     * Client codes start at 1000, clear of the service's 0 to 12 range, so fromCode never mistakes
     * a client-side failure for a service answer.
     */
    RESULT_SERVICE_DISCONNECTED(1000, "The service is disconnected."),
    IAP_ERROR_DATA_PARSING(1001, "Response data could not be parsed."),
    IAP_ERROR_SIGNATURE_VERIFICATION(1002, "Signature verification failed."),
    IAP_ERROR_ILLEGAL_ARGUMENT(1003, "Illegal argument.");

    private final int code;
    private final String description;

    OneStoreResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getResponseCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return description;
    }

    /**
     * An unknown code reads as RESULT_ERROR.
     */
    public static OneStoreResult fromCode(int code) {
        // Linear scan over the constants; code 7 returns RESULT_ITEM_ALREADY_OWNED, while 13 or -1
        // match nothing and fall through to RESULT_ERROR, so the method never returns null.
        for (OneStoreResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return RESULT_ERROR;
    }

    public static OneStoreResult fromResponseCode(int code) {
        return fromCode(code);
    }

    public boolean isSuccess() {
        return this == RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isError() {
        return isFailure();
    }

    public boolean hasError() {
        return isFailure();
    }
}
