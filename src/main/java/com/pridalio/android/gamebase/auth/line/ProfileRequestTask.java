/*
 * Calls LineAuthProvider.requestProfileSync on whichever thread runs it and passes the result,
 * possibly null, to callback; provider and callback must both be set beforehand.
 */
package com.pridalio.android.gamebase.auth.line;

import com.linecorp.linesdk.LineProfile;

class ProfileRequestTask implements Runnable {
    LineAuthProvider provider;
    LineAuthProvider.ProfileCallback callback;

    @Override
    public void run() {
        final LineProfile profile = provider.requestProfileSync();
        callback.onProfile(profile);
    }
}
