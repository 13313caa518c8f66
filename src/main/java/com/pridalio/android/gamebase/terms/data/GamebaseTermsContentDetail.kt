/*
 * Describes one terms item: its name, its required and agreed flags, its agreePush value, its
 * positions at two depth levels and its detail page link. Sequence and positions default to -1.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContentDetail(

        val termsContentSeq: Int = -1,
        val name: String?,
        val required: Boolean,
        val agreePush: String?,
        val agreed: Boolean,
        val node1DepthPosition: Int = -1,
        val node2DepthPosition: Int = -1,
        val detailPageUrl: String?
): ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null";
    }
}
