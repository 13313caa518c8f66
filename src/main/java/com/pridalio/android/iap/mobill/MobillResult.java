/*
 * Holds an unchangeable code and message for an IAP server call, whether parsed from an answer
 * header or made locally. Success depends only on the code being RESULT_OK; the message plays no
 * part.
 */
package com.pridalio.android.iap.mobill;

/**
 * The result header of an IAP server answer (codes in MobillResultCodes).
 */
public class MobillResult {

    private final int code;
    private final String message;

    public MobillResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == MobillResultCodes.RESULT_OK;
    }

    @Override
    public String toString() {
        return "MobillResult(" + code + ", " + message + ")";
    }
}
