/*
 * Receives the token from a push service; RegisterTokenFlow reads the token only on success.
 */
package com.pridalio.android.push;

public interface RequestTokenCallback {
    void onReceive(PushResult result, String token);
}
