/*
 * Turns a websocket reply to a product list request into a result for a suspended caller by
 * resuming its continuation once on each path. Errors are checked in order: a failed
 * gamebaseException, then a null response, then an unsuccessful response. Only a successful reply
 * is parsed, and type decides whether invalid products are added to the list.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.c.DataResult
import com.pridalio.android.gamebase.base.handler.TaskHandler
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.purchase.request.GetProductsRequest
import com.pridalio.android.gamebase.websocket.ResponseCallback
import com.pridalio.android.gamebase.websocket.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductListResponseCallback(
    private val continuation: Continuation<DataResult<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?>>,
    private val request: GetProductsRequest,
    private val iap: GamebaseToastIap,
    private val type: GamebaseToastIap.RequestItemType
) :
    ResponseCallback {
    override fun onResponse(
        handler: TaskHandler,
        response: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        Logger.v(
            "GamebaseToastIap",
            "getGamebaseProducts($type) : $response"
        )

        // A failed call resumes with its own exception and no data, before the response is even
        // looked at.
        if (!Gamebase.isSuccess(gamebaseException)) {
            continuation.resume(DataResult(null, gamebaseException))
            return
        }
        // A missing reply gets a fixed error from IapErrors.
        if (response == null) {
            continuation.resume(DataResult(null, IapErrors.webSocketResponseNullError))
            return
        }
        // The server-side failure becomes an exception tagged with the class name and the
        // request's apiId.
        if (!response.isSuccessful) {
            continuation.resume(
                DataResult(
                    null,
                    response.createException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", request.apiId)
                )
            )
            return
        }

        val responseParsed =
            GamebaseToastIap.GamebaseProductListResponse.from(response.toString())

        // A reply that fails to parse yields an empty list, not an error. For ALL, valid products
        // come first: 2 valid and 1 invalid give a list of 3, with the invalid one last.
        val responseValue = when (type) {
            GamebaseToastIap.RequestItemType.ONLY_VALID -> responseParsed?.products ?: emptyList()
            GamebaseToastIap.RequestItemType.ALL -> {
                val products = responseParsed?.products ?: emptyList()
                val invalidProducts = responseParsed?.invalidProducts ?: emptyList()
                products + invalidProducts
            }
        }

        // Resumes with the same gamebaseException that passed the success check above.
        continuation.resume(DataResult(responseValue, gamebaseException))
    }
}
