package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' security provider installer: the JVM's TLS provider is current, so
 * installing always succeeds at once.
 */
public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        // Called at once, not posted later.
        listener.onProviderInstalled();
    }

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }
}
