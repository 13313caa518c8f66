package com.pridalio.android.iap.mobill;

/**
 * An IAP server call that failed, on the network or by the server's answer.
 */
public class MobillException extends Exception {

    private final MobillResult result;

    public MobillException(MobillResult result) {
        // result must not be null; the message reads code, a colon, then the server's message.
        super(result.getCode() + ": " + result.getMessage());
        this.result = result;
    }

    public MobillResult getResult() {
        return result;
    }
}
