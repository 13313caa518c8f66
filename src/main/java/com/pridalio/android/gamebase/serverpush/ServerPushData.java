/*
 * Immutable-style value holder for one server push event, filled through its nested Builder. Type,
 * stamp, version and data are fixed when the Builder is created. The flags and the popup map are
 * optional, and handlers use them to decide what to do.
 */
package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * The fields are public and non-final, so readers can access them directly; a Builder is the only
 * public way to create an instance.
 */
public final class ServerPushData extends ValueObject {
    public String type;
    public String stamp;
    public String version;
    public String data;
    public boolean isDisconnect;
    public boolean isStopHeartbeat;
    public boolean isPopup;
    public boolean isLogout;
    /**
     * Holds the popup texts as untyped nested maps. KickoutEventHandler reads its
     * "defaultLanguage" and "messages" entries.
     */
    public Map<String, Object> popupMap;
    public String extraData;
    private ServerPushData() {
    }

    /**
     * Copies each Builder value; the popupMap reference is shared with the Builder, not copied.
     */
    public ServerPushData(Builder builder) {
        this.type = builder.type;
        this.stamp = builder.stamp;
        this.version = builder.version;
        this.data = builder.data;
        this.isDisconnect = builder.disconnect;
        this.isStopHeartbeat = builder.stopHeartbeat;
        this.isPopup = builder.popup;
        this.isLogout = builder.logout;
        this.popupMap = builder.popupMap;
        this.extraData = builder.extraData;
    }

    public static class Builder {
        /**
         * The defaults are disconnect, stop heartbeat and show popup all on, with logout off,
         * unless a setter changes them.
         */
        private boolean disconnect = true;
        private boolean stopHeartbeat = true;
        private boolean popup = true;
        private boolean logout = false;
        private final String type;
        private final String stamp;
        private final String version;
        private final String data;
        private Map<String,Object> popupMap;
        private String extraData;

        /**
         * The four identifying values are required at construction and cannot be changed
         * afterwards.
         */
        public Builder(String type, String stamp, String version, String data) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            this.data = data;
        }

        /**
         * Every setter returns this, so calls can be chained before build.
         */
        public Builder setDisconnect(boolean disconnect) {
            this.disconnect = disconnect;
            return this;
        }

        public Builder setStopHeartbeat(boolean stopHeartbeat) {
            this.stopHeartbeat = stopHeartbeat;
            return this;
        }

        public Builder setPopup(boolean popup) {
            this.popup = popup;
            return this;
        }

        public Builder setLogout(boolean logout) {
            this.logout = logout;
            return this;
        }

        public Builder setPopupMap(Map<String, Object> popupMap) {
            this.popupMap = popupMap;
            return this;
        }

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public ServerPushData build() {
            return new ServerPushData(this);
        }
    }
}
