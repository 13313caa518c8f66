/*
 * Holds optional contact settings (a user name, extra key/value data and an additional URL) built
 * once through the chained Builder from newBuilder(); the private constructor copies the builder's
 * three fields, and nothing here changes them afterwards.
 */
package com.pridalio.android.gamebase.contact;

import java.util.HashMap;
import java.util.Map;

public class ContactConfiguration {
    private String mUserName = null;
    private Map<String, String> mExtraData = null;
    private String mAdditionalURL = null;

    private ContactConfiguration(Builder builder) {
        this.mUserName = builder.mUserName;
        this.mExtraData = builder.mExtraData;
        this.mAdditionalURL = builder.mAdditionalURL;
    }

    public String getUserName() {
        return mUserName;
    }

    public Map<String, String> getExtraData() {
        // When no extra data was set, each call yields a fresh empty map, so callers can skip a
        // null check, but entries put into that map are not kept.
        return mExtraData == null ? new HashMap<>() : mExtraData;
    }

    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mUserName = null;
        private Map<String, String> mExtraData = null;
        private String mAdditionalURL = null;

        /**
         * Private, so newBuilder() is the only way to get a builder; each setter returns it for
         * chaining and the last call wins.
         */
        private Builder() {
        }

        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        public Builder setUserName(String userName) {
            mUserName = userName;
            return this;
        }

        public Builder setExtraData(Map<String, String> extra) {
            mExtraData = extra;
            return this;
        }

        public Builder setAdditionalURL(String additionalURL) {
            mAdditionalURL = additionalURL;
            return this;
        }
    }
}
