/*
 * Receives remote push messages and turns those that carry extras into a single system
 * notification. onMessageReceived hands messages with a non-empty extras map to onNotification.
 * That method reads the title, body, sound, colors, icons, picture URL and priority from the
 * extras, builds the launch PendingIntent, and fills a PushNotificationBuilder. When the app is
 * not both in the foreground and push-enabled, the notification is built on a new thread and
 * posted under a fixed id. Missing keys are written back into the same extras map with their
 * defaults, so the map must be mutable.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushNotificationBuilder;
import com.pridalio.android.gamebase.base.push.PushUtils;
import com.pridalio.android.push.ToastPushMessageReceiver;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class PushFCMListener extends ToastPushMessageReceiver {
    private static final String TAG = "PushFCMListener";
    /**
     * Every posted notification uses this one id and cancels the previous one first, so at most
     * one notification from this listener is visible.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Optional extras keys that style the notification; each is copied to the builder only when
     * present and non-empty.
     */
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";

    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";

    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";

    @Override
    public void onMessageReceived(Context context, ToastRemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());

        ToastPushMessage message = remoteMessage.getMessage();
        // Only messages with a non-empty extras map reach onNotification; the body is just logged
        // either way.
        if (message.getExtras().size() > 0) {
            Logger.d(TAG, "Message data payload: " + message.getExtras());

            onNotification(context, remoteMessage);
        }

        if (remoteMessage.getMessage().getBody() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getMessage().getBody());
        }
    }

    /**
     * Returns the value for key when it is non-empty, otherwise defaultValue. An absent key also
     * gets defaultValue written into data, while a present but empty key leaves the map as it is.
     * For example, {} with "title" adds title=default, but {"title":""} returns the default and
     * stays unchanged. A null default stores a null value.
     */
    private static String getString(String key, String defaultValue, Map<String, String> data) {
        String temp = data.get(key);
        if (temp != null) {
            if (!TextUtils.isEmpty(temp)) {
                defaultValue = temp;
            }
        } else {
            data.put(key, defaultValue);
        }
        return defaultValue;
    }

    protected void onNotification(Context context, ToastRemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getMessage().getExtras();

        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");

        // The body falls back to the "content" extra when "body" is missing or empty.
        String message = getString("body", "", data);
        String title = getString("title", PushUtils.getDefaultTitle(context), data);
        String sound = "default";
        if (TextUtils.isEmpty(message)) {
            message = getString("content", "", data);
        }

        String titleColor = getString(KEY_TITLE_COLOR, null, data);
        String bodyColor = getString(KEY_BODY_COLOR, null, data);
        String bgColor = getString(KEY_BG_COLOR, null, data);
        String iconUrl = getString(KEY_ICON_URL, null, data);
        String miniIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        String miniIconName = getString(KEY_MINI_ICON_NAME, null, data);
        String bigPictureUrl = getString(KEY_BIG_PICTURE_URL, null, data);
        String priority = getString(KEY_NOTIFICATION_PRIORITY, null, data);
        String soundFileName = null;
        // Any empty or missing sound name becomes the "default" sound, and that is also written
        // back into data; otherwise the given file name is used.
        try {
            soundFileName = getString("sound", "", data);
        } catch (Exception e) {
            // falls back to the default sound below
        } finally {
            if (TextUtils.isEmpty(soundFileName)) {
                data.put("sound", "default");
            } else {
                sound = soundFileName;
            }
            Logger.i(TAG, "sound File name : " + sound);
        }

        Bundle extras = new Bundle();
        try {
            Iterator iterator = data.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        extras.putString(key, data.get(key));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + e.getMessage());
        }

        Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        PendingIntent pendingIntentStatic = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The PendingIntent attached to the notification comes from the inherited
        // getNotificationServiceIntent, which receives the static launch PendingIntent.
        PendingIntent pendingIntent = getNotificationServiceIntent(context, remoteMessage, pendingIntentStatic);

        boolean isInForeground = ActivityLifecycleTracker.isInForeground();

        // Posts when the app is in the background, or when push is reported as disabled. In the
        // foreground with push enabled, nothing is posted here.
        if (!(isInForeground && PushUtils.isPushEnabled(context))) {

            Logger.d(TAG, "Set NotificationManager.");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
            // These flags go onto the intent that is passed to the builder below; the static
            // PendingIntent was already created from it above.
            intent.addFlags(flags);

            final PushNotificationBuilder builder = PushNotificationBuilder.create(context);

            // The builder fields are assigned only after reset, so reset must stay before them.
            builder.reset();
            builder.setIntent(pendingIntent, intent);

            builder.title = title;
            builder.body = message;

            // Strips the file extension, so "bell.mp3" becomes "bell". A name with no dot makes
            // substring(0, -1) throw, and the catch keeps the name as it is, for example
            // "default".
            try {
                int low = sound.indexOf(".");
                sound = sound.substring(0, low);
            } catch (Exception e) {
            }

            builder.soundName = sound;
            // Each style field is set only when non-empty; otherwise the builder keeps whatever
            // reset left in place.
            if (!TextUtils.isEmpty(titleColor)) {
                builder.titleColor = titleColor;
            }

            if (!TextUtils.isEmpty(bodyColor)) {
                builder.bodyColor = bodyColor;

            }

            if (!TextUtils.isEmpty(bgColor)) {
                builder.bgColor = bgColor;
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                builder.iconUrl = iconUrl;

            }

            if (!TextUtils.isEmpty(miniIconLabel)) {
                builder.miniIconLabel = miniIconLabel;
            }

            if (!TextUtils.isEmpty(miniIconName)) {
                builder.miniIconName = miniIconName;
            }

            if (!TextUtils.isEmpty(bigPictureUrl)) {
                builder.bigPictureUrl = bigPictureUrl;
            }

            if (!TextUtils.isEmpty(priority)) {
                builder.priority = priority;
            }

            // Builds and posts off the calling thread. The earlier notification with the same id
            // is cancelled before the new one is built and posted.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(NOTIFICATION_ID);

                    Logger.d(TAG, "start Notification");
                    final Notification notification = builder.build();
                    Logger.d(TAG, "end  Notification");

                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }).start();
        }
    }
}
