package com.pridalio.android.gamebase.purchase.gg

/**
 * Empty class with no members; its presence marks the GG store module as included.
 */
class PurchaseGg {
}
