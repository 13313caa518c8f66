package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo

/**
 * [GatewayRequest] derivative class for requesting a new issuing of the short-term ticket.
 *
 * @param userId            The ID of the user to issue a short-term ticket
 * @param purpose           The purposes of issuing a short-term ticket
 * @param expiresIn         The seconds of duration for issued short-term tickets, clamped to 1..300
 */
internal class IssueShortTermTicketRequest(
    userId: String,
    purpose: String,
    expiresIn: Int
) : GatewayRequest(
    "issueShortTermTicket",
    Gamebase.getAccessToken(),
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString()
) {
    /**
     * The access token, server API version and app ID are read once, when the request is built, so
     * a request built before login carries whatever token existed then.
     */
    init {
        addParameter("userId", userId)
        addParameter("purpose", purpose)
        addParameter("expiresIn",
            when {
                // Out-of-range durations are clamped, not rejected: 0 becomes 1, 600 becomes 300,
                // and 120 is sent unchanged.
                expiresIn < 1 -> 1
                expiresIn > 300 -> 300
                else -> expiresIn
            }
        )
    }
}
