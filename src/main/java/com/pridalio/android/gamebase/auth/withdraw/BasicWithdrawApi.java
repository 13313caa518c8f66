/*
 * Declares the permanent withdrawal call and its callback, which reports either success with no
 * data or a GamebaseException.
 */
package com.pridalio.android.gamebase.auth.withdraw;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface BasicWithdrawApi {
    public void requestWithdraw(final String userId, final String userLocalDate, final BasicWithdrawCallback callback);

    public interface BasicWithdrawCallback {
        public void onSuccess();
        public void onError(GamebaseException exception);
    }
}
