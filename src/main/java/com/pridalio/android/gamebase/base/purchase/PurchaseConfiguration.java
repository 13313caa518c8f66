package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings handed to Purchasable.initializePurchase; the adapters read none yet.
 */
public class PurchaseConfiguration extends ValueObject {
}
