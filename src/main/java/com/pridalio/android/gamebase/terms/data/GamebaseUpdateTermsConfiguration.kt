/*
 * Bundles a terms sequence, a version and per-item agreement contents for an update. It can be
 * built directly or through the Builder from newBuilder, whose fields stay mutable until build.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseUpdateTermsConfiguration(

        val termsSeq: Int,
        val termsVersion: String,
        val contents : List<GamebaseTermsContent>
): ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null"
    }

    class Builder(

        var termsSeq: Int,
        var termsVersion: String,
        var contents: List<GamebaseTermsContent>

    ) {

        /**
         * Each call copies the Builder's current values into a new configuration. Later changes to
         * the Builder do not alter configurations already built, though the contents list
         * reference is shared.
         */
        fun build(): GamebaseUpdateTermsConfiguration =
                GamebaseUpdateTermsConfiguration(
                        termsSeq = termsSeq,
                        termsVersion = termsVersion,
                        contents = contents
                )
    }

    companion object {

        @JvmStatic
        fun newBuilder(termsSeq: Int, termsVersion: String, contents: List<GamebaseTermsContent>): Builder {
            return Builder(termsSeq, termsVersion, contents)
        }

    }


}
