package com.pridalio.android.gamebase.toastpush

/** Utility. */
class ToastPushUtil
