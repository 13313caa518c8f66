/*
 * Base receiver that unwraps the broadcast from ToastPushMessageHandler and hands the message to
 * the subclass's onMessageReceived, which may call notify. notify reads the notification options
 * and skips showing while the app is in the foreground unless allowed. It creates the channel on
 * Android O and later, then posts a notification keyed by the message id whose tap launches the
 * app.
 */
package com.pridalio.android.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.ToastNotificationOptions;

/**
 * The app's receiver of push messages (declared in the manifest for ToastPushMessageHandler's action). It
 * decides in onMessageReceived what to do; notify() shows the message as a notification with the default
 * options, whose tap opens the app's launcher activity.
 */
public abstract class ToastPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = ToastPushMessageReceiver.class.getSimpleName();
    private static final String CHANNEL_ID = "toast_push_default";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent without the extra is ignored, so onMessageReceived never gets a null message.
        ToastRemoteMessage remoteMessage =
            (ToastRemoteMessage) intent.getSerializableExtra(ToastPushMessageHandler.EXTRA_REMOTE_MESSAGE);
        if (remoteMessage != null) {
            onMessageReceived(context, remoteMessage);
        }
    }

    public abstract void onMessageReceived(Context context, ToastRemoteMessage remoteMessage);

    /** Not shown while the app is in the foreground unless the options enable it. */
    public final void notify(Context context, ToastRemoteMessage remoteMessage) {
        ToastNotificationOptions options = ToastNotification.getDefaultOptions(context);
        // Falls back to the built-in defaults when the app has set none.
        if (options == null) {
            options = ToastNotificationOptions.newDefaultOptions();
        }
        // Returns before any channel or notification is made, so a suppressed message leaves
        // nothing behind.
        if (!options.isForegroundEnabled() && isInForeground()) {
            PushLog.i(TAG, "The app is in the foreground: notification is not shown");
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O the channel, not the builder, controls importance, sound and badge; for
        // example, priority 0 gives importance 3 and priority 2 gives 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel importance runs 1..5 where notification priority runs -2..2.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()), options.getPriority() + 3);
            channel.setShowBadge(options.isBadgeEnabled());
            if (options.getSound() != null) {
                channel.setSound(options.getSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            // Once a channel exists, creating it again does not change its importance or sound, so
            // those settings take effect only the first time.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        ToastPushMessage message = remoteMessage.getMessage();
        // An icon id of 0 means unset, so the app's icon is used. The content intent passes null,
        // so an app without a launcher activity gets a notification with no tap action.
        builder.setSmallIcon(options.getSmallIcon() != 0 ? options.getSmallIcon() : context.getApplicationInfo().icon)
            .setContentTitle(message.getTitle())
            .setContentText(message.getBody())
            .setPriority(options.getPriority())
            .setAutoCancel(true)
            .setContentIntent(getNotificationServiceIntent(context, remoteMessage, null));
        if (options.getSound() != null) {
            builder.setSound(options.getSound());
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The notification id is the hash of the message id, so a repeat of the same message
        // replaces its notification instead of adding another.
        manager.notify(String.valueOf(message.getMessageId()).hashCode(), builder.build());
    }

    /**
     * The intent a tap on the message's notification sends: the app's launcher activity, or the given
     * content intent when the app has none.
     */
    public final PendingIntent getNotificationServiceIntent(Context context, ToastRemoteMessage remoteMessage,
                                                            PendingIntent contentIntent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return contentIntent;
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing launcher activity forward instead of
        // stacking a copy. NEW_TASK is needed because the start comes from outside an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the same hash as the notification id, so each message gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT refreshes only that one.
        return PendingIntent.getActivity(context, String.valueOf(remoteMessage.getMessage().getMessageId()).hashCode(),
            launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Only IMPORTANCE_FOREGROUND counts; visible or foreground-service states are treated as
        // background.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
