/*
 * Resumes a suspended lookup of a single product by its Gamebase product id, using the websocket
 * reply, once on each path. The checks run in the same order as for product lists: failed
 * exception, null response, unsuccessful response. Only after all three pass is the reply parsed.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.c.DataResult
import com.pridalio.android.gamebase.base.handler.TaskHandler
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.purchase.request.GetProductByGamebaseIdRequest
import com.pridalio.android.gamebase.websocket.ResponseCallback
import com.pridalio.android.gamebase.websocket.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductResponseCallback(
    private val continuation: Continuation<DataResult<GamebaseToastIap.GamebaseProduct?, GamebaseException?>>,
    private val request: GetProductByGamebaseIdRequest,
    private val iap: GamebaseToastIap,
    private val gamebaseProductId: String
) : ResponseCallback {
    override fun onResponse(
        handler: TaskHandler,
        response: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        Logger.v(
            "GamebaseToastIap",
            "getProductWithGamebaseProductIdRequest($gamebaseProductId) : $response"
        )

        if (!Gamebase.isSuccess(gamebaseException)) {
            continuation.resume(DataResult(null, gamebaseException))
            return
        }
        if (response == null) {
            continuation.resume(DataResult(null, IapErrors.webSocketResponseNullError))
            return
        }
        // The exception carries the class name and the request's apiId.
        if (!response.isSuccessful) {
            continuation.resume(
                DataResult(
                    null,
                    response.createException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", request.apiId)
                )
            )
            return
        }

        // If parsing yields nothing, the caller gets a null product along with the exception that
        // passed the check, so a null product need not mean an error.
        val responseParsed = GamebaseToastIap.GamebaseProductResponse.from(response.toString())

        continuation.resume(
            DataResult(responseParsed?.product, gamebaseException)
        )
    }
}
