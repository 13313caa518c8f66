/*
 * Creates a new AuthTwitter and returns it as an AuthProvider each time create is called.
 */
package com.pridalio.android.gamebase.auth.twitter;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public final class AuthProviderFactory {
    public static AuthProvider create() {
        return new AuthTwitter();
    }
}
