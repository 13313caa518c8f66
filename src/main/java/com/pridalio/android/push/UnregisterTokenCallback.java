/*
 * Receives the result of an unregistration with the removed token, or null on failure.
 */
package com.pridalio.android.push;

public interface UnregisterTokenCallback {
    void onUnregister(PushResult result, String token);
}
