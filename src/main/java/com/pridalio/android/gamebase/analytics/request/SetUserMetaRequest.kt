/*
 * Presence request bound to the setUserMeta API for its subclasses.
 */
package com.pridalio.android.gamebase.analytics.request

internal open class SetUserMetaRequest(baseInfo: AnalyticsRequestBaseInfo) :
    PresenceRequest("setUserMeta", baseInfo) {
    companion object
}
