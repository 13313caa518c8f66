package com.pridalio.android.gamebase.purchase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap

/**
 * 인앱 결제 브로드 캐스트 리시버
 */
class GamebasePurchaseBroadcastReceiver: BroadcastReceiver() {

    /**
     * Does no work itself; context and intent, possibly null, are passed unchanged to
     * GamebaseToastIap.onReceivedBroadcast.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d("GamebasePurchaseBroadcastReceiver", "GamebasePurchaseBroadcastReceiver.onReceive()")

        GamebaseToastIap.onReceivedBroadcast(context, intent)
    }
}
