/*
 * Carries one terms item's sequence number and agreement flag, copied from a
 * GamebaseTermsContentDetail. Because agreed is a var, it can change after creation.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContent(

        val termsContentSeq: Int = -1,
        var agreed: Boolean
): ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null"
    }

    companion object{

        @JvmStatic
        fun from(detail: GamebaseTermsContentDetail?): GamebaseTermsContent? {

            // A null detail yields null rather than a content with default values.
            detail ?: return null
            return GamebaseTermsContent(

                    termsContentSeq = detail.termsContentSeq,
                    agreed = detail.agreed
            )
        }

    }
}
