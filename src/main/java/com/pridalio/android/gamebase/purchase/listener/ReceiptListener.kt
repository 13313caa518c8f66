package com.pridalio.android.gamebase.purchase.listener

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 구매 내역 리스너
 */
interface ReceiptListener: BaseListener {

    /**
     * 구매 내역 조회 결과 처리
     *
     * @param storeCode     스토어 코드
     * @param receipt       구매 내역
     */
    fun onReceipt(storeCode: String, receipt: PurchasableReceipt)
}
