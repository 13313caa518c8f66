/*
 * Immutable record of one observed change, built through the nested Builder and turned by
 * toMessage into an ObserverMessage. The type is fixed in the Builder's constructor. Code defaults
 * to 0 and message to null when unset.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One observed change (type, code, message) before it is turned into an ObserverMessage.
 */
public class ObserverData extends ValueObject {
    private final String type;
    private final int code;
    private final String message;

    private ObserverData(Builder builder) {
        this.type = builder.type;
        this.code = builder.code;
        this.message = builder.message;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ObserverMessage toMessage() {
        // Builds a fresh map on every call, so each message owns its data. "code" is always set,
        // and "message" only when present: code 5 with no message gives just {"code"=5}.
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        if (message != null) {
            data.put("message", message);
        }
        return new ObserverMessage(type, data);
    }

    public static class Builder {
        private final String type;
        private int code;
        private String message;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}
