/*
 * Pairs an IapResult with the purchase it produced. A failed result carries no purchase, and the
 * exception constructor keeps only the exception's result.
 */
package com.pridalio.android.iap;

/**
 * The result of one purchase update: the purchase when it succeeded.
 */
public class IapPurchaseResult {

    private final IapResult result;
    private final IapPurchase purchase;

    public IapPurchaseResult(IapResult result, IapPurchase purchase) {
        this.result = result;
        this.purchase = purchase;
    }

    public IapPurchaseResult(IapResult result) {
        this(result, null);
    }

    public IapPurchaseResult(IapException exception) {
        this(exception.getResult(), null);
    }

    public IapResult getResult() {
        return result;
    }

    public IapPurchase getPurchase() {
        return purchase;
    }

    /**
     * Success is read from the result alone, whether or not a purchase is present.
     */
    public boolean isSuccess() {
        return result.isSuccess();
    }

    @Override
    public String toString() {
        return "IapPurchaseResult(" + result + ", " + purchase + ")";
    }
}
