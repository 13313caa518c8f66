/*
 * Creates the LINE-backed AuthProvider, returning a new LineAuthProvider on each call that has not
 * yet been initialized.
 */
package com.pridalio.android.gamebase.auth.line;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public class AuthProviderFactory {

    public static AuthProvider create() {
        return new LineAuthProvider();
    }

}
