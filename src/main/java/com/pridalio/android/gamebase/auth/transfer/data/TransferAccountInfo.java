package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The transfer account of the member ("transfer" object of a response).
 */
public final class TransferAccountInfo extends ValueObject {
    public Account account;

    /**
     * Static, so it can be created without an outer TransferAccountInfo instance.
     */
    public static final class Account {
        public String id;
        public String password;
    }
}
