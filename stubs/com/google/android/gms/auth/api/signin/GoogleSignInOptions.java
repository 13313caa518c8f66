package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options (see GoogleSignInApi): keeps the client id the server auth
 * code is asked for.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        /**
         * The client id is ignored here, while Google sign-in keeps it for the ID token request.
         */
        public Builder requestIdToken(String clientId) {
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
