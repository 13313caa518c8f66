package com.pridalio.android.gamebase.purchase.request

/**
 * 게임베이스 상품 조회 요청 Object
 */
class GetProductsRequest: PurchaseRequest("getGamebaseProducts") {

    /**
     * Empty companion object; request parameters come only from PurchaseRequest.init (storeCode).
     */
    companion object
}
