/*
 * Holds a game user's level plus optional channel, character and class ids, and turns them into a
 * payload map or merges updates into them.
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

class GameUserData(@JvmField var userLevel: Int) : ValueObject() {
    @JvmField
    var channelId: String? = null
    @JvmField
    var characterId: String? = null
    @JvmField
    var classId: String? = null

    /**
     * userLevel is always present; each id is added only when non-null and non-empty, so channelId
     * "" leaves the key out.
     */
    fun toMap(): MutableMap<String, Any> {
        val userData = mutableMapOf<String, Any>("userLevel" to userLevel)

        channelId?.also {
            if (it.isNotEmpty()) {
                userData["channelId"] = it
            }
        }

        characterId?.also {
            if (it.isNotEmpty()) {
                userData["characterId"] = it
            }
        }

        classId?.also {
            if (it.isNotEmpty()) {
                userData["classId"] = it
            }
        }

        return userData
    }

    /**
     * userLevel is always overwritten, but a null or empty id in the argument keeps the current
     * value, so a merge can never clear an id.
     */
    fun mergeWith(userData: GameUserData) {
        userLevel = userData.userLevel
        userData.channelId?.also {
            if (it.isNotEmpty()) {
                channelId = it
            }
        }
        userData.characterId?.also {
            if (it.isNotEmpty()) {
                characterId = it
            }
        }
        userData.classId?.also {
            if (it.isNotEmpty()) {
                classId = it
            }
        }
    }
}
