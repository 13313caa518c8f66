/*
 * Suspends the caller until a short-term ticket request sent through the given web-socket manager
 * is answered, then returns a pair holding the ticket string or an error. The request object is
 * built first, so its apiId is available when a server failure is turned into an exception. The
 * reply arrives in a callback and is sorted into four outcomes: a missing manager, a failed send,
 * a server-side failure, or a success. A success still becomes an error when the body or its
 * ticket is missing. Each outcome resumes the continuation once and stops, because a second resume
 * would throw.
 */
package com.pridalio.android.gamebase.auth.ticket

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseReportBuilder
import com.pridalio.android.gamebase.WebSocketManager
import com.pridalio.android.gamebase.auth.request.IssueShortTermTicketRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.handler.TaskHandler
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket.ResponseCallback
import com.pridalio.android.gamebase.websocket.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The first element is the issued ticket and the second is the error; in every branch below at
 * least one of them is null.
 */
private typealias PairSuspendIssueShortTermTicket = Pair<String?, GamebaseException?>

private const val LOG_TAG = "ShortTermTicket"

/**
 * Request the Gamebase Server to issue(generate) a new short-tem ticket.
 *
 * @param webSocketManager  The connection used to send the request.
 * @param userId      The ID of the user to issue a short-term ticket.
 * @param purpose     The purpose of issuing a short-term ticket.
 * @param expiresIn   The seconds of duration for issued short-term tickets.
 */
internal suspend fun suspendIssueShortTermTicket(
    webSocketManager: WebSocketManager?,
    userId: String,
    purpose: String,
    expiresIn: Int
): PairSuspendIssueShortTermTicket = suspendCoroutine { continuation ->
    val request = IssueShortTermTicketRequest(userId, purpose, expiresIn)

    // With no manager there is nothing to send through, so the caller gets a SERVER_UNKNOWN_ERROR
    // pair at once.
    if (null == webSocketManager) {

        continuation.resume(
            PairSuspendIssueShortTermTicket(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                    GamebaseError.SERVER_UNKNOWN_ERROR,
                    "'webSocket' is null"
                )
            )
        )

        // This leaves only the lambda. Without it, control would fall through and call request on
        // a null manager after the continuation was already resumed.
        return@suspendCoroutine
    }

    // The reply comes back through this callback, and the suspended caller resumes from inside it.
    webSocketManager.request(request, object : ResponseCallback {
        override fun onResponse(
            handler: TaskHandler,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            Logger.v(LOG_TAG, "issueShortTermTicket($userId) : $response")

            // Gamebase.isSuccess judges the exception passed in. When it fails, that exception
            // goes back unchanged in the else branch.
            if (Gamebase.isSuccess(exception)) {
                // A reported success with no response is logged, reported as an internal error and
                // returned as SERVER_UNKNOWN_ERROR.
                if (null == response) {
                    val errorMessage = "GamebaseException is null but response is null, too!"
                    Logger.w(LOG_TAG, errorMessage)
                    val internalError = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                        GamebaseError.SERVER_UNKNOWN_ERROR,
                        errorMessage
                    )
                    GamebaseReportBuilder.reportInternal(
                        "suspendIssueShortTermTicket",
                        errorMessage,
                        internalError
                    )
                    continuation.resume(PairSuspendIssueShortTermTicket(null, internalError))
                    // This returns from onResponse so the code below cannot resume the
                    // continuation a second time.
                    return
                }

                // isSuccessful tells a server-side success from a server-side failure inside a
                // delivered response.
                if (response.isSuccessful()) {
                    // The response's string form is parsed as JSON. ShortTermTicketInfo.from
                    // returns null when parsing fails, and the parsed ticket field may itself be
                    // null.
                    val shortTermTicketInfo = ShortTermTicketInfo.from(response.toString())
                    val ticket = shortTermTicketInfo?.ticket
                    // Both checks are needed, so a parsed object without a ticket is handled like
                    // a parse failure.
                    if (null != shortTermTicketInfo && null != ticket) {
                        continuation.resume(PairSuspendIssueShortTermTicket(ticket, null))
                    } else {
                        val errorMessage =
                            "Failed to convert response to ShortTermTicketInfo VO.\nresponse : $response"
                        Logger.w(LOG_TAG, errorMessage)
                        val internalError = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                            GamebaseError.SERVER_UNKNOWN_ERROR,
                            errorMessage
                        )
                        GamebaseReportBuilder.reportInternal(
                            "suspendIssueShortTermTicket",
                            errorMessage,
                            internalError
                        )
                        continuation.resume(PairSuspendIssueShortTermTicket(null, internalError))
                    }
                } else {
                    // The server answered with a failure, so the response builds the exception and
                    // tags it with this request's apiId.
                    continuation.resume(
                        PairSuspendIssueShortTermTicket(
                            null,
                            response.createException(
                                "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                                request.apiId
                            )
                        )
                    )
                }
            } else {
                Logger.w(LOG_TAG, "webSocket.request() failed : $exception")
                continuation.resume(PairSuspendIssueShortTermTicket(null, exception))
            }
        }
    })
}
