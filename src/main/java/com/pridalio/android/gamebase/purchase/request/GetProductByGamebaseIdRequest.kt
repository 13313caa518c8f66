package com.pridalio.android.gamebase.purchase.request

/**
 * 게임베이스 상품 단건 조회 요청 Object
 */
class GetProductByGamebaseIdRequest(val gamebaseProductId: String):
    PurchaseRequest("getProductWithGamebaseProductId") {

    /**
     * Runs after PurchaseRequest.init, so storeCode, when present, is already added before
     * gamebaseProductId.
     */
    init {
        addParameter("gamebaseProductId", gamebaseProductId)
    }

    companion object
}
