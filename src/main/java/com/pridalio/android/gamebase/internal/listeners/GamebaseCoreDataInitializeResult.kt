package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.GamebaseConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingInfo

/**
 * Data to hold when the initialization of Gamebase core data is finished.
 *
 * @property configuration Gamebase configuration used for initialization
 * @property launchingInfo {@link LaunchingInfo} data that comes with the initialization request, if any
 * @property gbException Initialization error information, if any
 * @constructor Create Gamebase Core Data Initialize Result
 */
data class GamebaseCoreDataInitializeResult(
    val configuration: GamebaseConfiguration,
    val launchingInfo: LaunchingInfo?,
    val gbException: GamebaseException?
) : ValueObject() {

    /**
     * Spells out each field by name; launchingInfo and gbException print as "null" when
     * initialization gave no launching data or no error.
     */
    override fun toString(): String {
        return "GamebaseCoreDataInitializeResult(" +
                "configuration=$configuration, " +
                "launchingInfo=$launchingInfo, " +
                "gbException=$gbException)"
    }

}
