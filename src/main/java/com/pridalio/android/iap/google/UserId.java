/*
 * Holds a user ID string that cannot be empty, because the constructor is private and the only way
 * to build one is the checked factory below.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.util.TextUtil;

/**
 * The game's user ID, never empty.
 */
public final class UserId {

    private final String id;

    private UserId(String id) {
        this.id = id;
    }

    /**
     * Input that TextUtil.isEmpty rejects raises IapExceptions.USER_ID_NOT_REGISTERED, so no
     * UserId is ever made from it.
     */
    static UserId create(String id) throws IapException {
        if (TextUtil.isEmpty(id)) {
            throw IapExceptions.USER_ID_NOT_REGISTERED;
        }
        return new UserId(id);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
