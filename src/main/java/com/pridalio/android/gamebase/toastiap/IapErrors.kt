package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseError

/**
 * Shared error values, built once on first use of the object. The two null errors share code 4001
 * and differ only in their appended message; a missing webSocket response uses 4999.
 */
object IapErrors {
    val purchasableNullError = GamebaseError.newErrorWithAppendMessage(
        GamebaseToastIap::class.java.name,
        4001,
        "'purchasable' is null",
    )

    val webSocketNullError = GamebaseError.newErrorWithAppendMessage(
        GamebaseToastIap::class.java.name,
        4001,
        "'webSocket' is null",
    )

    val webSocketResponseNullError = GamebaseError.newErrorWithAppendMessage(
        GamebaseToastIap::class.java.name,
        4999,
        "webSocket response is null",
    )
}
