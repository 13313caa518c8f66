package com.pridalio.android.iap.mobill;

import java.net.URL;

/**
 * One POST to the IAP server: its URL, its JSON body and the key it is authorized with.
 */
abstract class MobillRequest {

    /**
     * Kept for the request's authorization. QueryRequest passes its API key here.
     */
    private final String authorization;

    MobillRequest(String authorization) {
        this.authorization = authorization;
    }

    String getAuthorization() {
        return authorization;
    }

    public abstract URL getUrl();

    public abstract String getBody();
}
