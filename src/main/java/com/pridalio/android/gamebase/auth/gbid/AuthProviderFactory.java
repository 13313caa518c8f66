package com.pridalio.android.gamebase.auth.gbid;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public final class AuthProviderFactory {
    public static AuthProvider create() {
        return new GbidAuthProvider();
    }
}
