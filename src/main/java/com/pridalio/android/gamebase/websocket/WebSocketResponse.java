/*
 * Parses one JSON message received over the web socket into read-only fields and turns failed
 * responses into GamebaseException objects. The constructor needs a header object with
 * isSuccessful, resultCode and resultMessage and throws JSONException without them; every other
 * field is optional and falls back to null, false or an empty object. Server push data is kept
 * only when all seven of its keys parse. createException combines the header's trace error, result
 * code and message, the transaction id and the errorExtras objects into one error, reporting
 * internally when the trace error cannot be read.
 */
package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.GamebaseReportBuilder;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.f.ThrowableJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketResponse {
    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;
    /**
     * The header's traceError as a map, or null when reading it throws; createException reads its
     * productId.
     */
    private final Map<String, Object> traceError;
    private final String transactionId;

    private final String serverPushType;
    private final String serverPushVersion;
    private final String serverPushStamp;
    private final boolean serverPushDisconnect;
    private final boolean serverPushStopHeartbeat;
    private final boolean serverPushPopup;
    private final boolean serverPushLogout;
    private final boolean hasServerPush;

    /**
     * Original message text, returned by toString and parsed again as report extras in
     * createException.
     */
    private final String rawJson;

    private final String result;
    private final Map<String, Object> popup;
    private final Map<String, Object> transfer;
    private final String imageNoticeWeb;
    private final Map<String, Object> authPolicy;
    /**
     * Never null after construction: a missing or non-object errorExtras becomes an empty object.
     */
    private final JSONObject errorExtras;

    // Authentication policy Key
    public static final String resultKey = "result";
    public static final String authPolicyKey = "authPolicy";
    public static final String resetLastLoggedInProviderKey = "resetLastLoggedInProvider";
    public static final String resetAuthTokenKey = "resetAuthToken";

    // Header Key
    public static final String traceErrorKey = "traceError";
    public static final String throwPointKey = "throwPoint";
    public static final String resultCodeKey = "resultCode";
    public static final String resultMessageKey = "resultMessage";

    /**
     * Defaults for the auth policy flags when the server omits them: token reset on, provider
     * reset off.
     */
    public static final boolean enabledFlag = true;
    public static final boolean disabledFlag = false;

    public WebSocketResponse(final String jsonString) throws JSONException {
        final JSONObject json = new JSONObject(jsonString);
        // A missing header, or a missing or mistyped isSuccessful, resultCode or resultMessage,
        // makes the constructor throw JSONException.
        final JSONObject header = json.getJSONObject("header");

        successful = header.getBoolean("isSuccessful");
        resultCode = header.getInt("resultCode");
        resultMessage = header.getString("resultMessage");

        Map<String, Object> tmTraceError = null;
        try {
            // Any failure, including an absent key, leaves traceError null instead of failing the
            // whole parse.
            tmTraceError = JsonUtil.toMap(header.getJSONObject(traceErrorKey));
        } catch (Exception ignore) {
        }
        traceError = tmTraceError;

        Map<String, Object> tmAuthPolicy = null;
        try {
            tmAuthPolicy = JsonUtil.toMap(header.getJSONObject(authPolicyKey));
        } catch (Exception ignore) {
        }
        authPolicy = tmAuthPolicy;

        rawJson = jsonString;

        String tid = null;
        try {
            // transactionId is optional and stays null when absent.
            tid = header.getString("transactionId");
        } catch (JSONException ignore) {
        }
        transactionId = tid;

        String spType = null;
        String spVersion = null;
        String spStamp = null;
        boolean spDisconnect = false;
        boolean spStopHeartbeat = false;
        boolean spPopup = false;
        boolean spLogout = false;
        boolean spExists = false;
        // The first getter that fails jumps to the catch, which resets any values already read;
        // for example a push with type, version and stamp but no disconnect flag yields
        // hasServerPush false and a null type.
        try {
            final JSONObject serverPush = header.getJSONObject("serverPush");
            spType = serverPush.getString("type");
            spVersion = serverPush.getString("version");
            spStamp = serverPush.getString("stamp");
            spDisconnect = serverPush.getBoolean("disconnect");
            spStopHeartbeat = serverPush.getBoolean("stopHeartbeat");
            spPopup = serverPush.getBoolean("popup");
            spLogout = serverPush.getBoolean("logout");
            spExists = true;
        } catch (JSONException ignored) {
            // An incomplete server push is discarded entirely
            spType = null;
            spVersion = null;
            spStamp = null;
            spDisconnect = false;
            spStopHeartbeat = false;
            spPopup = false;
            spLogout = false;
            spExists = false;
        }
        serverPushType = spType;
        serverPushVersion = spVersion;
        serverPushStamp = spStamp;
        serverPushDisconnect = spDisconnect;
        serverPushStopHeartbeat = spStopHeartbeat;
        serverPushPopup = spPopup;
        serverPushLogout = spLogout;
        hasServerPush = spExists;

        //result
        String tmResult = null;
        try {
            tmResult = json.getString(resultKey);
        } catch (Exception ignore) {
        }
        result = tmResult;

        //popup
        Map<String, Object> tmPopup = null;
        // popup, transfer and imageNoticeWeb are read from the top level beside header, and each
        // stays null when reading it throws.
        try {
            tmPopup = JsonUtil.toMap(json.getJSONObject("popup"));
        } catch (Exception ignore) {
        }
        popup = tmPopup;

        //transfer
        Map<String, Object> tmTransfer = null;
        try {
            tmTransfer = JsonUtil.toMap(json.getJSONObject("transfer"));
        } catch (Exception ignore) {
        }
        transfer = tmTransfer;

        //imageNoticeWeb
        String temp = null;
        try {
            temp = json.getString("imageNoticeWeb");
        } catch (Exception ignore) {
        }
        imageNoticeWeb = temp;

        JSONObject tmErrorExtras = null;
        try {
            tmErrorExtras = json.getJSONObject("errorExtras");
            if (tmErrorExtras == null) {
                tmErrorExtras = new JSONObject();
            }
        } catch (Exception ignore) {
            tmErrorExtras = new JSONObject();
        } finally {
            // Assigned in finally so the final field is set on every path out of the try.
            errorExtras = tmErrorExtras;
        }
    }

    /**
     * Same as the three-argument form with no cause.
     */
    public GamebaseException createException(final String service, final String message) {
        return createException(service, message, null);
    }

    /**
     * Builds nested errors: an inner exception carries the server's productId, resultCode,
     * resultMessage and the cause, and an outer one, made from service and a client code derived
     * from resultCode and the message, wraps it.
     */
    public GamebaseException createException(final String service,
                                             final String clientMessage,
                                             final Throwable cause) {
        String traceErrorProductId;
        // Throws when traceError is null or productId is not a String; a map without productId
        // gives a null product id and no report.
        try {
            traceErrorProductId = (String) getTraceError().get("productId");
        } catch (Exception ignored) {
            JSONObject extraJson;
            try {
                // toString returns the raw message, so the report carries the whole response; if
                // it cannot be parsed the extras start empty.
                extraJson = new JSONObject(toString());
            } catch (JSONException e) {
                extraJson = new JSONObject();
            }

            if (cause != null) {
                try {
                    extraJson.put("WebSocketResponse.newClientError.cause",
                            ThrowableJson.toJsonString(cause));
                } catch (Exception ignore) {
                }
            }
            GamebaseReportBuilder.reportInternal("WebSocketResponse",
                    "TraceErrorNotExist",
                    GamebaseError.newError("Gamebase Server",
                            GamebaseError.SERVER_UNKNOWN_ERROR,
                            new IllegalArgumentException(
                                    String.format("'%s' key is not exist in websocket response.",
                                            traceErrorKey),
                                    ignored)),
                    extraJson);

            // After reporting, this fallback becomes the inner exception's product id and building
            // the error continues.
            traceErrorProductId = "TraceErrorNotExist";
        }

        // A null client message counts as empty when deriving the client error code.
        final String traceErrorMessage = clientMessage != null ? clientMessage : "";
        final int clientErrorCode = GamebaseError.newClientErrorCode(getResultCode(), traceErrorMessage);
        final String resultMessage = getResultMessage();

        final GamebaseException traceError = new GamebaseException(traceErrorProductId, getResultCode(), resultMessage, cause);
        final GamebaseException gamebaseError = GamebaseError.newError(service, clientErrorCode, traceError);

        Map<String, Object> clientExtras = new HashMap<>();
        // The value may be null when the header had no transactionId.
        clientExtras.put("transactionId", getTransactionId());

        JSONObject errorExtras = getErrorExtras();
        // Only entries whose values are JSON objects are copied, as their JSON text; errorExtras
        // {"a":{"x":1},"b":2} adds key a with {"x":1} and skips b.
        final Iterator<String> keys = errorExtras.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            try {
                final JSONObject errorExtra = errorExtras.getJSONObject(key);
                clientExtras.put(key, errorExtra.toString());
            } catch (JSONException ignored) {
            }
        }

        gamebaseError.putExtras(clientExtras);

        return gamebaseError;
    }

    public String getRawJson() {
        return rawJson;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public Map<String, Object> getTraceError() {
        return traceError;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean hasServerPush() {
        return hasServerPush;
    }

    public String getServerPushType() {
        return serverPushType;
    }

    public String getServerPushVersion() {
        return serverPushVersion;
    }

    public String getServerPushStamp() {
        return serverPushStamp;
    }

    public boolean isServerPushDisconnect() {
        return serverPushDisconnect;
    }

    public boolean isServerPushStopHeartbeat() {
        return serverPushStopHeartbeat;
    }

    public boolean isServerPushPopup() {
        return serverPushPopup;
    }

    public boolean isServerPushLogout() {
        return serverPushLogout;
    }

    public String getResult() {
        return result;
    }

    public Map<String, Object> getPopup() {
        return popup;
    }

    public Map<String, Object> getTransfer() {
        return transfer;
    }

    public String getImageNoticeWeb() {
        return imageNoticeWeb;
    }

    private JSONObject getErrorExtras() {
        return errorExtras;
    }

    public Map<String, Object> getAuthPolicy() {
        return authPolicy;
    }

    /**
     * Returns the server's resetAuthToken when authPolicy has the key, otherwise true; a null or
     * non-Boolean value makes the unboxing cast throw.
     */
    public boolean isResetAuthToken() {
        if (authPolicy != null && authPolicy.containsKey(resetAuthTokenKey)) {
            return (boolean) authPolicy.get(resetAuthTokenKey);
        }
        return enabledFlag;
    }

    /**
     * Same lookup for resetLastLoggedInProvider, but a missing policy or key gives false.
     */
    public boolean isResetLastLoggedInProvider() {
        if (authPolicy != null && authPolicy.containsKey(resetLastLoggedInProviderKey)) {
            return (boolean) authPolicy.get(resetLastLoggedInProviderKey);
        }
        return disabledFlag;
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
