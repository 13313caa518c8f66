package com.pridalio.android.gamebase.purchase.listener

/**
 * 공통 리스너
 */
interface BaseListener
