package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Temporary withdrawal state of the member ("member.temporaryWithdrawal" of a response).
 */
public class TemporaryWithdrawalInfo extends ValueObject {
    /**
     * A long, so values beyond the int range are kept whole.
     */
    public long gracePeriodDate;
}
