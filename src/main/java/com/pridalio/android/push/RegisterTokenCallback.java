/*
 * Receives the result of a registration; the token info is null on every failure.
 */
package com.pridalio.android.push;

public interface RegisterTokenCallback {
    void onRegister(PushResult result, TokenInfo tokenInfo);
}
