/*
 * Static factory that returns a new PaycoAuthProvider on each call, typed as the AuthProvider
 * interface.
 */
package com.pridalio.android.gamebase.auth.payco;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public final class AuthProviderFactory {

    public static AuthProvider create() {
        return new PaycoAuthProvider();
    }
}
