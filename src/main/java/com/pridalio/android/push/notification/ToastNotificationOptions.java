/*
 * Immutable notification display options, built through a Builder whose field initializers hold
 * the defaults. buildUpon copies every field into a fresh Builder, so one option can change while
 * the others are kept. toJson and from convert to and from the JSON that ToastNotification stores;
 * values pass through without range checks.
 */
package com.pridalio.android.push.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a push notification shows: in the foreground or not, with a badge, its priority (-2..2), small icon
 * (0: the app's icon) and sound (null: the default sound).
 */
public class ToastNotificationOptions {
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;
    private final int priority;
    private final int smallIcon;
    private final Uri sound;

    private ToastNotificationOptions(Builder builder) {
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
        priority = builder.priority;
        smallIcon = builder.smallIcon;
        sound = builder.sound;
    }

    /** Foreground off, badge on, high priority, the app's icon and the default sound. */
    public static ToastNotificationOptions newDefaultOptions() {
        return new Builder().build();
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

    public int getSmallIcon() {
        return smallIcon;
    }

    public Uri getSound() {
        return sound;
    }

    /**
     * The returned builder is independent: changing it does not affect this instance, because
     * build always makes a new object.
     */
    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.foregroundEnabled = foregroundEnabled;
        builder.badgeEnabled = badgeEnabled;
        builder.priority = priority;
        builder.smallIcon = smallIcon;
        builder.sound = sound;
        return builder;
    }

    /**
     * A null sound is put as null, which JSONObject.put treats as removing the key, so the key is
     * absent and from reads the sound back as null.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("foregroundEnabled", foregroundEnabled).put("badgeEnabled", badgeEnabled)
            .put("priority", priority).put("smallIcon", smallIcon).put("sound", sound != null ? sound.toString() : null);
    }

    /**
     * Missing or mistyped keys fall back to optBoolean false and optInt 0, not to the Builder
     * defaults; for example {} gives badge off and priority 0 rather than badge on and priority 1.
     */
    static ToastNotificationOptions from(JSONObject json) {
        Builder builder = new Builder().enableForeground(json.optBoolean("foregroundEnabled"))
            .enableBadge(json.optBoolean("badgeEnabled")).setPriority(json.optInt("priority"))
            .setSmallIcon(json.optInt("smallIcon"));
        // The sound field is set directly because the Builder's only sound setter takes a raw
        // resource id; the stored Uri string is parsed back as it is.
        builder.sound = json.has("sound") ? Uri.parse(json.optString("sound")) : null;
        return builder.build();
    }

    @Override
    public String toString() {
        return "ToastNotificationOptions{foregroundEnabled=" + foregroundEnabled + ", badgeEnabled=" + badgeEnabled
            + ", priority=" + priority + ", smallIcon=" + smallIcon + ", sound=" + sound + "}";
    }

    /**
     * The field initializers are what newDefaultOptions returns; a builder can be reused, and each
     * build captures its current values.
     */
    public static class Builder {
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;
        private int priority = 1;
        private int smallIcon = 0;
        private Uri sound = null;

        public Builder enableForeground(boolean enable) {
            foregroundEnabled = enable;
            return this;
        }

        public Builder enableBadge(boolean enable) {
            badgeEnabled = enable;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /** The sound of a raw resource: its Uri path is "/" and the resource id. */
        public Builder setSound(Context context, int rawResourceId) {
            sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawResourceId);
            return this;
        }

        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }
    }
}
