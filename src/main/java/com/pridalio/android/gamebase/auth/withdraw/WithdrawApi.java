/*
 * Declares requests to start or cancel a temporary withdrawal. Starting one returns
 * TemporaryWithdrawalInfo through TemporaryWithdrawalCallback, and cancelling reports only success
 * or a GamebaseException through WithdrawCallback.
 */
package com.pridalio.android.gamebase.auth.withdraw;

import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.base.GamebaseException;

public interface WithdrawApi {
    public void cancelTemporaryWithdrawal(final String userId, final String reason, final WithdrawCallback callback);
    public void requestTemporaryWithdrawal(final String userId, final String reason, final TemporaryWithdrawalCallback callback);

    public interface WithdrawCallback {
        public void onSuccess();
        public void onError(GamebaseException exception);
    }

    public interface TemporaryWithdrawalCallback {
        public void onSuccess(TemporaryWithdrawalInfo temporaryWithdrawalInfo);
        public void onError(GamebaseException exception);
    }
}
