/*
 * Maps a GamebaseStringSourceType to its loader. RAW always gets the shared RawStringLoader
 * object, while FILE and NETWORK get a new instance on each call.
 */
package com.pridalio.android.gamebase.language

import kotlin.Pair

class StringLoaders {
    companion object {
        fun createLoader(gamebaseStringSourceType: GamebaseStringSourceType): BaseStringLoader {
            return when (gamebaseStringSourceType) {
                GamebaseStringSourceType.RAW -> RawStringLoader
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
            }
        }

        /**
         * Only the pair's type is used; its string part is ignored here.
         */
        fun createLoaderForPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): BaseStringLoader {
            return when (gamebaseStringSourcePair.first) {
                GamebaseStringSourceType.RAW -> RawStringLoader
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
            }
        }
    }
}
