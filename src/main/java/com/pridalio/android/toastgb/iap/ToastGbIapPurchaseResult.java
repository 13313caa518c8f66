package com.pridalio.android.toastgb.iap;

/**
 * The result of one purchase update, with the purchase when it succeeded.
 */
public class ToastGbIapPurchaseResult extends ToastGbIapResult {

    public final ToastGbIapPurchase purchase;

    /**
     * purchase is null when the store result carried none, as with the not-supported answer.
     */
    public ToastGbIapPurchaseResult(int code, String message, Throwable cause, ToastGbIapPurchase purchase) {
        super(code, message, cause);
        this.purchase = purchase;
    }

    public ToastGbIapPurchase getPurchase() {
        return purchase;
    }

    @Override
    public String toString() {
        // The cause is left out of the text.
        return "ToastGbIapPurchaseResult(" + code + ", " + message + ", " + purchase + ")";
    }
}
