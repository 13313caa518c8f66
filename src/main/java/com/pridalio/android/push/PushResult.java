/*
 * Carries the outcome of a push call to the callbacks as an int code, a message and an optional
 * cause. Callers test isSuccess rather than comparing codes, and newSuccess gives the success
 * value.
 */
package com.pridalio.android.push;

/**
 * Result of a push call: code 0 is success, any other code names the failure.
 */
public class PushResult {
    public static final int SUCCESS = 0;
    /**
     * The failure codes run from 100 to 105, and only SUCCESS (0) makes isSuccess true.
     */
    public static final int NOT_INITIALIZE = 100;
    public static final int PROVIDER_SDK_ERROR = 101;
    public static final int USER_ID_NOT_REGISTERED = 102;
    public static final int UNSUPPORTED_PUSH_TYPE = 103;
    public static final int API_SERVER_ERROR = 104;
    public static final int TOKEN_NOT_REGISTERED = 105;

    private final int code;
    private final String message;
    private final Throwable cause;

    public PushResult(int code, String message) {
        // Passes a null cause, which toString then leaves out.
        this(code, message, null);
    }

    public PushResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static PushResult newSuccess() {
        return new PushResult(SUCCESS, "SUCCESS");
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
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        return "PushResult{code=" + code + ", message=" + message + (cause != null ? ", cause=" + cause : "") + "}";
    }
}
