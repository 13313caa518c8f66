/*
 * Holds the result of a terms query and rebuilds it from JSON through ValueObject.fromJson;
 * toString goes the other way through toJsonString, printing the text null when that gives null.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseQueryTermsResult(

        val termsSeq: Int,
        val termsVersion: String,
        val termsCountryType: String,
        val contents: List<GamebaseTermsContentDetail>
): ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null"
    }

    companion object {

        @JvmStatic
        fun from(jsonString: String?):GamebaseQueryTermsResult? {

            if (jsonString.isNullOrEmpty()) return null
            return try {

                ValueObject.fromJson(jsonString, GamebaseQueryTermsResult::class.java)

            } catch (e: Exception) {
                // Any exception while parsing, such as malformed JSON, yields null, just as null
                // or empty input does.
                null
            }
        }

    }

}
