/*
 * Describes one web socket API call: fixed product, API, version and app ids, optional parameter,
 * header and payload maps, a random transaction id, and a retry counter that callers count down.
 */
package com.pridalio.android.gamebase.websocket;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebSocketRequest {
    private final String productId;
    private final String apiId;
    private final String version;
    private final String appId;

    private int retryCount;

    private Map<String, Object> parameters;

    private Map<String, Object> headers;

    private Map<String, Object> payload;

    private String transactionId;

    public WebSocketRequest(
            String productId, String apiId, String version, String appId, String accessToken,
            int retryCount) {
        // A random UUID per request lets the client match the server's reply to this request's
        // callback.
        this.transactionId = UUID.randomUUID().toString();

        this.productId = productId;
        this.apiId = apiId;
        this.version = version;
        this.appId = appId;
        this.retryCount = retryCount;

        // The access token header is added only when the token is non-null and non-empty.
        if (!TextUtils.isEmpty(accessToken)) {
            addHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getApiId() {
        return apiId;
    }

    public String getVersion() {
        return version;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns null until addParameter is first called; the same holds for headers and payload with
     * their add methods.
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public final void addParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<String, Object>();
        }
        parameters.put(key, value);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void addHeader(String key, Object value) {
        if (headers == null) {
            headers = new HashMap<String, Object>();
        }
        headers.put(key, value);
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public final void addPayload(String key, Object value) {
        if (payload == null) {
            payload = new HashMap<String, Object>();
        }
        payload.put(key, value);
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Stops at zero: with retryCount 2, two calls reach 0 and canRetry turns false, and further
     * calls keep it at 0.
     */
    public void decrementRetry() {
        if (retryCount > 0) {
            retryCount --;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * False for zero and for any negative count passed to the constructor, which decrementRetry
     * leaves unchanged.
     */
    public boolean canRetry() {
        return retryCount > 0;
    }
}
