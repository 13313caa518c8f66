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
     * @param productId         게임베이스 상품 ID
     * @param transactionId     결제 처리에 필요한 정보이자 게임베이스에서 사용하는 구매 내역 고유 ID
     * @param itemSeq           게임베이스에서 사용하는 상품 고유 ID
     * @param currency          결제 통화
     * @param price             상품 가격
     * @param receipt           구매 내역
     * @param exception         게임베이스 예외 객체
     */
    fun onPurchaseResult(productId: String?, transactionId: String?, itemSeq: Long?,
                         currency: String?, price: String?,
                         receipt: PurchasableReceipt?, exception: GamebaseException?)
}
