package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A container class of short-term ticket issued by the Gamebase Server.
 *
 * @property ticket  The short-term ticket issued by the Gamebase Server.
 */
internal data class ShortTermTicketInfo(val ticket: String?) : ValueObject() {
    companion object {
        /**
         * Parses [json] into a [ShortTermTicketInfo]; returns null if it is null or cannot be parsed.
         */
        @JvmStatic
        fun from(json: String?): ShortTermTicketInfo? = try {
            // A null input short-circuits to null without attempting a parse.
            json?.let {
                ValueObject.fromJson(it, ShortTermTicketInfo::class.java)
            }
        } catch (e: Exception) {
            // Any parse exception is swallowed so that callers only need to handle a null result.
            null
        }
    }

    /**
     * Serializes back to JSON, which makes logged instances readable as the payload.
     */
    override fun toString(): String = toJsonString()
}
