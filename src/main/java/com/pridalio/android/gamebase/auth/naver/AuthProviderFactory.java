/*
 * Supplies a new Naver login provider as a generic AuthProvider, one instance per call.
 */
package com.pridalio.android.gamebase.auth.naver;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

public final class AuthProviderFactory {

	public static AuthProvider create() {
		return new NaverAuthProvider();
	}
}
