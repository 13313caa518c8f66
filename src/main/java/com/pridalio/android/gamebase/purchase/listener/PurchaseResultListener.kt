package com.pridalio.android.gamebase.purchase.listener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 구매 결과 리스너
 */
interface PurchaseResultListener: BaseListener {

    /**
     * 구매 결과
     *
     * @param appKey            IAP 앱키
     * @param storeCode         스토어 코드
     * @param itemSeq           게임베이스에서 사용하는 상품 고유 ID
     * @param gamebaseProductId 게임베이스 상품 ID
     * @param payload           구매 요청 시 전달한 payload
     * @param receipt           구매 내역
     * @param exception         게임베이스 예외 객체
     */
    fun onPurchaseResult(appKey: String?, storeCode: String?, itemSeq: Long?,
                         gamebaseProductId: String?, payload: String?,
                         receipt: PurchasableReceipt?, exception: GamebaseException?)
}
