package com.pridalio.android.iap;

/**
 * A failed IAP step; its result carries the code and message reported to the caller.
 */
public class IapException extends Exception {

    private final IapResult result;

    public IapException(IapResult result) {
        // Message and cause come from the result, so getMessage matches the result's message.
        super(result.getMessage(), result.getCause());
        this.result = result;
    }

    public IapException(int code, String message) {
        this(new IapResult(code, message));
    }

    public IapResult getResult() {
        return result;
    }
}
