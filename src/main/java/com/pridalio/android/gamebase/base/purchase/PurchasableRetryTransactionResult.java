package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * Receipts of a retried transaction, split into those that succeeded and those that failed.
 */
public class PurchasableRetryTransactionResult extends ValueObject {
    /**
     * Neither list has an initializer, so each stays null until assigned.
     */
    public List<PurchasableReceipt> successList;
    public List<PurchasableReceipt> failList;
}
