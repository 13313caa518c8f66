/*
 * Shared identity and version data that every presence request copies into itself.
 */
package com.pridalio.android.gamebase.analytics.request

internal data class AnalyticsRequestBaseInfo(
    val appId: String,
    val clientVersion: String,
    val serverApiVersion: String
) {
    /**
     * Declared in the body, so data-class equals, hashCode, toString and copy ignore these fields.
     */
    var accessToken: String? = null
    var userId: String? = null
    var idPCode: String? = null
    var thirdIdPCode: String? = null
}
