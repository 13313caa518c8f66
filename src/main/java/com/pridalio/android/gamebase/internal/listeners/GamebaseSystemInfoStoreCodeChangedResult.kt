package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The store code modification result.
 *
 * @property currStoreCode The current store code.
 * @property newStoreCode The new store code to change.
 * @constructor Create Gamebase System Info Store Code Changed Result
 */
data class GamebaseSystemInfoStoreCodeChangedResult(
    val currStoreCode: String?,
    val newStoreCode: String
) : ValueObject() {

    /**
     * Lists both codes by name; currStoreCode prints as "null" when no store code was set before
     * the change.
     */
    override fun toString(): String {
        return "GamebaseSystemInfoStoreCodeChangedResult(" +
                "currStoreCode=$currStoreCode, " +
                "newStoreCode=$newStoreCode)"
    }

}
