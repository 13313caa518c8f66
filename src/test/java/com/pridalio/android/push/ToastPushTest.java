/*
 * Tests the ToastPush library on its own: setUp starts a local PushServer, sets the user ID and
 * initializes ToastPush for FCM under APP_KEY with language ko, and each test then registers,
 * queries or unregisters the token, or delivers a message and checks what the app's receiver got
 * and which notifications were posted. Callbacks are captured in AtomicReferences and waited on by
 * await, which runs the main looper so that callbacks posted there can fire. ToastPush's
 * configuration and AppReceiver.received are static, so tests reinitialize or reset them where
 * they change them.
 */
package com.pridalio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.push.fcm.FirebaseMessageReceiver;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.message.ToastRemoteMessage;
import com.pridalio.android.push.notification.ToastNotification;
import com.pridalio.android.push.notification.ToastNotificationOptions;
import com.pridalio.android.stub.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ToastPushTest {
    /**
     * The key setUp initializes ToastPush under and that the server's token lookups use.
     */
    private static final String APP_KEY = "push-app-key";

    private final PushServer server = new PushServer();
    private Application context;

    @Before
    public void setUp() throws IOException {
        server.start();
        context = RuntimeEnvironment.getApplication();
        // A user ID must be set before registering; registerTokenFailures clears it to get
        // USER_ID_NOT_REGISTERED.
        ToastSdk.setUserId("user-1");
        ToastPush.initialize("FCM", ToastPushConfiguration.newBuilder(context, APP_KEY).setLanguage("ko").build());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Waits, running the main looper, until the supplier gives a value. */
    private static <T> T await(Supplier<T> supplier) {
        // Polls every 5 ms for up to ten seconds; on timeout it returns the last value, null, so
        // the caller's assertion fails instead of this method.
        long end = System.currentTimeMillis() + 10_000;
        T value;
        while ((value = supplier.get()) == null && System.currentTimeMillis() < end) {
            // Idling the main looper each round lets callbacks posted to the main thread run while
            // the test thread waits.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interruption becomes an AssertionError, so the test fails rather than going
                // on without a value.
                throw new AssertionError(e);
            }
        }
        return value;
    }

    /**
     * The callback stores the token info before the result, so once await sees the result,
     * tokenInfo is already filled for callers that read it.
     */
    private PushResult register(ToastPushAgreement agreement, AtomicReference<TokenInfo> tokenInfo) {
        AtomicReference<PushResult> result = new AtomicReference<>();
        ToastPush.registerToken(context, agreement, (r, info) -> {
            tokenInfo.set(info);
            result.set(r);
        });
        return await(result::get);
    }

    private static String currentToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    private static ToastPushAgreement adsByDay() {
        // Agreement built with newBuilder(true) and advertisements allowed; night advertising is
        // left at the builder's default.
        return ToastPushAgreement.newBuilder(true).setAllowAdvertisements(true).build();
    }

    @Test
    public void queryTokenInfoUnderAnAppKeyTheServerDoesNotHoldTheTokenForFails() {
        // The token is registered under APP_KEY, then ToastPush is reinitialized under
        // other-app-key, so the query asks the server about a token it holds only under the first
        // key.
        register(adsByDay(), new AtomicReference<>());
        ToastPush.initialize("FCM", ToastPushConfiguration.newBuilder(context, "other-app-key").build());

        AtomicReference<PushResult> result = new AtomicReference<>();
        ToastPush.queryTokenInfo(context, (r, tokenInfo) -> result.set(r));

        // The server's refusal comes back as API_SERVER_ERROR carrying the server's message, not
        // as TOKEN_NOT_REGISTERED, the code a query gets after unregisterToken.
        assertEquals(PushResult.API_SERVER_ERROR, await(result::get).getCode());
        assertTrue(result.get().getMessage(), result.get().getMessage().contains("Token is not registered"));
    }

    @Test
    public void unregisterTokenDropsItFromTheServer() {
        register(adsByDay(), new AtomicReference<>());
        String token = currentToken();

        AtomicReference<PushResult> result = new AtomicReference<>();
        AtomicReference<String> unregistered = new AtomicReference<>();
        // The callback hands back the token that was dropped, which must equal the one registered
        // above.
        ToastPush.unregisterToken(context, (r, t) -> {
            unregistered.set(t);
            result.set(r);
        });

        assertTrue(await(result::get).isSuccess());
        assertEquals(token, unregistered.get());
        assertNull(server.token(APP_KEY, token));
        AtomicReference<PushResult> query = new AtomicReference<>();
        // The result is read without waiting, so this query must answer within the call once the
        // token is gone.
        ToastPush.queryTokenInfo(context, (r, tokenInfo) -> query.set(r));
        assertEquals(PushResult.TOKEN_NOT_REGISTERED, query.get().getCode());
    }

    /** The app's receiver, as an app declares one. */
    public static class AppReceiver extends ToastPushMessageReceiver {
        /**
         * Static because the test keeps no reference to the registered instance; it survives
         * between tests, so the test clears it before use.
         */
        static ToastRemoteMessage received;

        @Override
        public void onMessageReceived(Context context, ToastRemoteMessage remoteMessage) {
            received = remoteMessage;
            // notify is the base receiver's handling, which posts a notification subject to the
            // notification options, as the foreground test shows.
            notify(context, remoteMessage);
        }
    }

    @Test
    public void receivedMessageReachesTheAppReceiverAndShowsANotificationOpeningTheLauncher() {
        // A launcher activity with MAIN and LAUNCHER gives the notification's content intent an
        // activity to open; the last assertion expects exactly this component.
        ComponentName launcher = new ComponentName(context, "com.pridalio.android.gamebase.Launcher");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, launch);
        // The receiver listens for the broadcast ToastPushMessageHandler sends when a message
        // arrives; RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts.
        context.registerReceiver(new AppReceiver(), new IntentFilter(ToastPushMessageHandler.ACTION_MESSAGE_RECEIVED),
            Context.RECEIVER_NOT_EXPORTED);
        AppReceiver.received = null;
        // Background state is needed, because with default options no notification is posted while
        // the app is in the foreground.
        inBackground();

        // First checks that the manifest routes the MESSAGING_EVENT action to
        // FirebaseMessageReceiver, then calls that service directly.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
            new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(FirebaseMessageReceiver.class.getName(), services.get(0).serviceInfo.name);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Event");
        data.put("body", "Double gold today");
        data.put("campaign", "gold");
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get()
            .onMessageReceived(new RemoteMessage("sender-1", "message-1", data));

        // The message reaches the receiver by broadcast, so the test waits for it instead of
        // reading it right away.
        assertNotNull(await(() -> AppReceiver.received));
        assertEquals("sender-1", AppReceiver.received.getSenderId());
        assertEquals("gold", AppReceiver.received.getMessage().getExtras().get("campaign"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Event", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gold today", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(launcher, shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationShowsInTheForegroundOnlyWhenTheOptionsAllowIt() {
        // A message built by hand and passed straight to notify, without FCM or the broadcast.
        ToastRemoteMessage message = new ToastRemoteMessage("sender-1",
            new ToastPushMessage("message-2", "Event", "Now", new HashMap<>()));
        // inBackground is not called here, and with default options nothing is posted.
        new AppReceiver().notify(context, message);
        assertEquals(0, notifications().size());

        // Default options are stored for the context; once foreground is enabled, the same message
        // posts one notification.
        ToastNotification.setDefaultOptions(context,
            ToastNotificationOptions.newDefaultOptions().buildUpon().enableForeground(true).build());
        new AppReceiver().notify(context, message);
        assertEquals(1, notifications().size());
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process =
            new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        // Marking the only running process as cached makes the app count as being in the
        // background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void registerTokenFailures() {
        ToastSdk.setUserId(null);
        // With a null user ID, registration fails with USER_ID_NOT_REGISTERED.
        assertEquals(PushResult.USER_ID_NOT_REGISTERED, register(adsByDay(), new AtomicReference<>()).getCode());

        ToastSdk.setUserId("user-1");
        // Reinitializing for ADM leaves ToastPush on a push type registerToken rejects; the next
        // test's setUp initializes for FCM again.
        ToastPush.initialize("ADM", ToastPushConfiguration.newBuilder(context, APP_KEY).build());
        assertEquals(PushResult.UNSUPPORTED_PUSH_TYPE, register(adsByDay(), new AtomicReference<>()).getCode());
    }
}
