/*
 * Immutable value object holding notification display settings: foreground display, badge,
 * priority, small icon name and sound file name. Instances come from three routes: a Builder that
 * starts from fixed defaults, a Builder seeded from an existing instance, or JSON parsed through
 * ValueObject. The private constructor copies each builder field once, so a built object never
 * changes.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class GamebaseNotificationOptions extends ValueObject {
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;
    private final int priority;
    private final String smallIconName;
    private final String soundFileName;

    private GamebaseNotificationOptions(Builder builder) {
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
        priority = builder.priority;
        smallIconName = builder.smallIconName;
        soundFileName = builder.soundFileName;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    /**
     * Returns null both for null input and for any exception thrown while parsing, so callers
     * cannot tell bad JSON from missing JSON and must null-check the result.
     */
    public static GamebaseNotificationOptions from(String json) {
        if (null == json) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, GamebaseNotificationOptions.class);
        } catch (Exception e) {
            return null;
        }

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all five fields into a new builder, so a caller can change a few settings and build a
     * new instance while the original stays untouched. A null argument throws NullPointerException
     * on the first field access.
     */
    public static Builder newBuilder(GamebaseNotificationOptions notificationOptions) {
        return new Builder().enableForeground(notificationOptions.foregroundEnabled)
                .enableBadge(notificationOptions.badgeEnabled)
                .setPriority(notificationOptions.priority)
                .setSmallIconName(notificationOptions.smallIconName)
                .setSoundFileName(notificationOptions.soundFileName);
    }

    public static class Builder {
        /**
         * Defaults used by newBuilder(): foreground off, badge on, priority 1, and no icon or
         * sound name.
         */
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;
        private int priority = 1;
        private String smallIconName = null;
        private String soundFileName = null;

        private Builder() {
        }

        public Builder enableForeground(boolean enable) {
            foregroundEnabled = enable;
            return this;
        }

        public Builder enableBadge(boolean enable) {
            badgeEnabled = enable;
            return this;
        }

        /**
         * Any int is stored as given; no range is checked here.
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            this.soundFileName = soundFileName;
            return this;
        }

        /**
         * Reads the builder's current values at call time, so one builder can build several
         * independent instances.
         */
        public GamebaseNotificationOptions build() {
            return new GamebaseNotificationOptions(this);
        }

    }

}
