package com.pridalio.android.gamebase.push.listener

/**
 * Marker for the listeners that ToastPushAdapter keeps and notifies.
 */
interface PushCallback
