/*
 * Holds the display settings for an image notice: a background color, a timeout in milliseconds
 * and whether a custom scheme closes the notice automatically. The private constructor means
 * instances come only from newBuilder(), whose chained setters adjust defaults before build()
 * copies them.
 */
package com.pridalio.android.gamebase.imagenotice;

import android.graphics.Color;

import com.pridalio.android.gamebase.base.log.Logger;

public class ImageNoticeConfiguration {
    private static final String TAG = "ImageNoticeConfiguration";

    private final int mBackgroundColor;
    private final long mTimeoutMs;

    private boolean mAutoCloseByCustomScheme;

    public static class Builder {
        private int mBackgroundColor;
        private long mTimeoutMs;
        private boolean mAutoCloseByCustomScheme;

        /**
         * Defaults apply whenever a setter is never called or rejects its input: the parsed hex
         * color, 5000 ms and auto-close on.
         */
        private Builder() {
            mBackgroundColor = Color.parseColor("#80000000");
            mTimeoutMs = 5000;
            mAutoCloseByCustomScheme = true;
        }

        public ImageNoticeConfiguration build() {
            return new ImageNoticeConfiguration(this);
        }

        public Builder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;

            return this;
        }

        /**
         * When Color.parseColor throws, for example for "red2" or null, the color set earlier
         * stays unchanged.
         */
        public Builder setBackgroundColor(String color) {
            try {
                mBackgroundColor = Color.parseColor(color);
            } catch (Exception ignore) {
            }

            return this;
        }

        public Builder setTimeout(long timeoutMs) {
            // Zero or negative values are logged and ignored, so setTimeout(0) on a fresh builder
            // keeps 5000 ms.
            if (timeoutMs < 1) {
                Logger.w(TAG, "timeoutMs must be greater than 0.");

                return this;
            }

            mTimeoutMs = timeoutMs;

            return this;
        }

        public Builder enableAutoCloseByCustomScheme(boolean isEnabled) {
            mAutoCloseByCustomScheme = isEnabled;

            return this;
        }
    }

    /**
     * Copies the builder's primitive values, so later builder calls do not change an already built
     * configuration.
     */
    private ImageNoticeConfiguration(Builder builder) {
        mBackgroundColor = builder.mBackgroundColor;
        mTimeoutMs = builder.mTimeoutMs;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public long getTimeoutMs() {
        return mTimeoutMs;
    }

    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
