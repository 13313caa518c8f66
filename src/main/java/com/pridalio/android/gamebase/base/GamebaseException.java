package com.pridalio.android.gamebase.base;

import android.util.Log;

import com.pridalio.android.gamebase.base.f.ThrowableJson;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error returned by most Gamebase SDK methods{@link GamebaseException}
 * All error codes are defined in {@link GamebaseError} constants
 */
public class GamebaseException extends RuntimeException {
    /**
     * SDK error type that carries a domain, a GamebaseError code, optional extras and an optional
     * nested cause. It extends RuntimeException, so callers are not forced to catch it.
     */
    static final long serialVersionUID = 1L;

    private static final String JSON_KEY_DOMAIN = "domain";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_EXTRAS = "extras";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

    /**
     * Convert JSON string to {@link GamebaseException}
     *
     * @param jsonString json string
     * @return {@link GamebaseException} instance
     */
    public static GamebaseException from(String jsonString) {
        // A null input returns null rather than throwing.
        if (jsonString == null) {
            return null;
        }

        // Any parse or type failure, including in a nested "error" object, makes the whole result
        // null because of the catch below.
        try {
            JSONObject json = new JSONObject(jsonString);
            GamebaseException cause = null;
            if (json.has(JSON_KEY_ERROR)) {
                // The "error" object is parsed recursively and becomes the cause. If the nested
                // parse fails, it yields null and the error is built without a cause.
                cause = GamebaseException.from(json.getJSONObject(JSON_KEY_ERROR).toString());
            }

            // When a field is missing, a placeholder text is used in its place, and the code
            // defaults to -1.
            String domain = "'domain' is not exist in json string";
            if (json.has(JSON_KEY_DOMAIN)) {
                domain = json.getString(JSON_KEY_DOMAIN);
            }

            int code = -1;
            if (json.has(JSON_KEY_CODE)) {
                code = json.getInt(JSON_KEY_CODE);
            }

            String message = "'message' is not exist in json string";
            if (json.has(JSON_KEY_MESSAGE)) {
                message = json.getString(JSON_KEY_MESSAGE);
            }

            GamebaseException error;
            if (cause != null) {
                error = new GamebaseException(domain, code, message, cause);
            } else {
                error = new GamebaseException(domain, code, message);
            }

            if (json.has(JSON_KEY_EXTRAS)) {
                error.putExtras(JsonUtil.toMap(json.getJSONObject(JSON_KEY_EXTRAS)));
            }

            // The top-level transactionId is stored as an extra. toJson writes it back at the top
            // level, so the two forms round-trip.
            if (json.has(JSON_KEY_TRANSACTION_ID)) {
                error.putExtra(JSON_KEY_TRANSACTION_ID, json.getString(JSON_KEY_TRANSACTION_ID));
            }

            return error;
        } catch (Exception ex) {
            return null;
        }
    }

    /** error domain */
    protected final String mDomain;
    /** error code defined in {@link GamebaseError} */
    protected final int mCode;
    /** error extra information */
    protected Map<String, Object> mExtras;

    /**
     * The Constructor
     *
     * @param domain error domain
     * @param code error code defined in {@link GamebaseError}
     * @param message error message
     */
    public GamebaseException(String domain, int code, String message) {
        super(message);

        mDomain = domain;
        mCode = code;
    }

    /**
     * The Constructor
     *
     * @param domain error domain
     * @param code error code defined in {@link GamebaseError}
     * @param cause the throwable
     */
    public GamebaseException(String domain, int code, Throwable cause) {
        super(cause);

        mDomain = domain;
        mCode = code;
    }

    /**
     * The Constructor with formatted message
     * 
     * @param domain error domain
     * @param code error code defined in {@link GamebaseError}
     * @param format the string format
     * @param args args the object that you want to replace
     */
    public GamebaseException(String domain, int code, String format, Object... args) {
        this(domain, code, String.format(format, args));
    }
    
    /**
     * The Constructor
     *
     * @param domain error domain
     * @param code error code defined in {@link GamebaseError}
     * @param message error message
     * @param cause the throwable
     */
    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);

        mDomain = domain;
        mCode = code;
    }

    /**
     * get error domain
     *
     * @return error domain
     */
    public String getDomain() {
        return this.mDomain;
    }

    /**
     * get error code
     *
     * @return error code
     */
    public int getCode() {
        return this.mCode;
    }

    /**
     * Get detail error domain.
     * 
     * @return detail domain. If detail domain does not exist, it returns null.
     */
    public String getDetailDomain() {
        Throwable cause = getCause();
        if (cause instanceof GamebaseException && isCauseIsMe() == false) {
            GamebaseException gamebaseException = (GamebaseException) cause;
            return gamebaseException.getDomain();
        }

        return null;
    }

    /**
     * Get detail error code.
     * 
     * @return detail error code. If detail error does not exist, it returns 0.
     */
    public int getDetailCode() {
        Throwable cause = getCause();
        if (cause instanceof GamebaseException && isCauseIsMe() == false) {
            GamebaseException gamebaseException = (GamebaseException) cause;
            return gamebaseException.getCode();
        }

        return 0;
    }

    /**
     * Get detail error message.
     * 
     * @return the detail error message. If detail error does not exist, it returns null.
     */
    public String getDetailMessage() {
        Throwable cause = getCause();
        return cause != null ? cause.getMessage() : null;
    }

    /**
     * put extra information
     *
     * @param key extra key
     * @param value extra value
     */
    public void putExtra(String key, Object value) {
        // The extras map is created lazily on first write.
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }

        mExtras.put(key, value);
    }

    /**
     * put extra map
     *
     * @param extras extra data map
     */
    public void putExtras(Map<String, Object> extras) {
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }

        // Keys that already exist are overwritten by the incoming map. A null map is not guarded
        // here.
        mExtras.putAll(extras);
    }

    /**
     * get extra data
     *
     * @param key extra key
     * @return extra data that matches the key
     */
    public Object getExtra(String key) {
        if (mExtras == null) {
            return null;
        }

        return mExtras.get(key);
    }

    /**
     * get extra data
     *
     * @param key extra key
     * @return extra data that matches the key
     */
    public String getExtraString(String key) {
        // Returns "" instead of null when there are no extras, when the key is missing, or when
        // the value is not a String, because the ClassCastException is swallowed.
        if (mExtras == null) {
            return "";
        }

        String value = "";

        try {
            value = (String) mExtras.get(key);
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
            //ignore
        }

        return value;
    }

    /**
     * get JSONObject instance
     *
     * @return JSONObject instance
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JSON_KEY_DOMAIN, getDomain());
            jsonObject.put(JSON_KEY_CODE, getCode());
            jsonObject.put(JSON_KEY_MESSAGE, getMessage());

            // The transactionId key, matched without regard to case, goes at the top level. All
            // other extras are nested under "extras", and that object is written only if at least
            // one such key exists.
            if (mExtras != null && mExtras.isEmpty() == false) {
                JSONObject extrasJson = new JSONObject();
                boolean hasExtra = false;
                for (String key : mExtras.keySet()) {
                    if (key.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
                        jsonObject.put(key, mExtras.get(key));
                    } else {
                        hasExtra = true;
                        extrasJson.put(key, mExtras.get(key));
                    }
                }

                if (hasExtra) {
                    jsonObject.put(JSON_KEY_EXTRAS, extrasJson);
                }
            }

            Throwable cause = getCause();
            // The cause is serialized under "error", which is the key from() reads it back from.
            if (cause != null && isCauseIsMe() == false) {
                jsonObject.put(JSON_KEY_ERROR, ThrowableJson.toJson(cause));
            }
        } catch (Exception e) {
            Logger.e("ContentValues", Log.getStackTraceString(e));
        }

        return jsonObject;
    }

    /**
     * Return JSON string
     *
     * @return JSON string
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Return JSON string formatted
     *
     * @return JSON string
     */
    public String toPrettyJsonString() {
        // Indents by 2 spaces. Returns null if serialization throws.
        String jsonString = null;
        try {
            jsonString = toJson().toString(2);
        } catch (JSONException e) {
            Logger.e("ContentValues", Log.getStackTraceString(e));
        }

        return jsonString;
    }

    @Override
    public String toString() {
        // toString returns the JSON form instead of the usual class name and message.
        return toJsonString();
    }

    private boolean isCauseIsMe() {
        Throwable cause = getCause();
        return cause == this;
    }
}
