package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' API client (no Play services here): connect() connects at once and
 * tells the connection callbacks; it keeps the sign-in options given with addApi.
 */
public final class GoogleApiClient {
    private final ConnectionCallbacks connectionCallbacks;
    private final GoogleSignInOptions signInOptions;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks connectionCallbacks, GoogleSignInOptions signInOptions) {
        this.connectionCallbacks = connectionCallbacks;
        this.signInOptions = signInOptions;
    }

    /**
     * Connects and calls onConnected before returning, unlike Play services, which finishes
     * connecting later.
     */
    public void connect() {
        connected = true;
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private Object options;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so a failed connection is never reported through it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks,
                    options instanceof GoogleSignInOptions ? (GoogleSignInOptions) options : null);
        }
    }
}
