package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Holds the information of a wrong store code change.
 *
 * @property currStoreCode The current store code.
 * @property newStoreCode The new store code to change.
 * @constructor Create Gamebase System Info Wrong Changed Store Code
 */
data class GamebaseSystemInfoWrongChangedStoreCode(
    val currStoreCode: String?,
    val newStoreCode: String
) : ValueObject() {

    /**
     * Same layout as the changed-result type, so log lines from a wrong change read alike; a
     * missing current code prints as "null".
     */
    override fun toString(): String {
        return "GamebaseSystemInfoWrongChangedStoreCode(" +
                "currStoreCode=$currStoreCode, " +
                "newStoreCode=$newStoreCode)"
    }

}
