/*
 * Drives Gamebase.Push end to end under Robolectric: each test starts the Gamebase run and a local
 * PushServer, then registers, queries or receives messages and checks what the server keeps, what
 * the SDK answers and which notifications the NotificationManager shadow holds. The register and
 * call helpers turn the asynchronous callback APIs into blocking calls by recording the callback's
 * values and waiting on a done flag through GamebaseRun.await. Token checks compare against
 * currentToken, the token Firebase currently holds, so registration, queries and server lookups
 * must all see the same token. Two tests edit the package's manifest metadata to steer the push
 * module.
 */
package com.pridalio.android.gamebase.toastpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.push.fcm.FirebaseMessageReceiver;
import com.pridalio.android.stub.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Gamebase.Push from the started program, with the push server and FCM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushTest {
    /**
     * Tokens registered through Gamebase are looked up on the server under this key, and the
     * assertions expect to find them there.
     */
    private static final String PUSH_APP_KEY = "push-app-key";

    private final GamebaseRun run = new GamebaseRun();
    private final PushServer pushServer = new PushServer();

    @Before
    public void setUp() throws Exception {
        // The Gamebase run starts before the push server, and tearDown stops them in the reverse
        // order.
        run.start();
        pushServer.start();
    }

    @After
    public void tearDown() throws Exception {
        pushServer.shutdown();
        run.stop();
    }

    /**
     * Most tests need an initialized, logged-in guest, because registration is refused before
     * login, as the last test shows; a non-null error from either step fails the test at once.
     */
    private void startAndLogin() {
        assertNull(run.initialize("GG").error);
        assertNull(run.login("guest").error);
    }

    /**
     * Blocks until registerPush answers: the callback stores its error and flips done, which is
     * handed to GamebaseRun.await; a null return means the registration succeeded.
     */
    private GamebaseException register(PushConfiguration configuration, GamebaseNotificationOptions options) {
        AtomicReference<GamebaseException> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Gamebase.Push.registerPush(run.activity, configuration, options, e -> {
            error.set(e);
            done.set(true);
        });
        GamebaseRun.await(done);
        return error.get();
    }

    /**
     * Generic form of register for data callbacks: job receives a callback that copies both data
     * and error into one Result, so a test passes cb -> Gamebase.Push.queryPush(run.activity, cb)
     * and reads both fields after the wait.
     */
    private static <T> GamebaseRun.Result<T> call(Consumer<GamebaseDataCallback<T>> job) {
        GamebaseRun.Result<T> result = new GamebaseRun.Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        job.accept((data, error) -> {
            result.data = data;
            result.error = error;
            done.set(true);
        });
        GamebaseRun.await(done);
        return result;
    }

    /**
     * The token is read fresh on every call, so after deleteInstanceId the same helper returns the
     * replacement token.
     */
    private static String currentToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    @Test
    public void registerWithOptionsKeepsTheAgreementsAndTheOptions() throws Exception {
        startAndLogin();
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true).setPriority(1).setSmallIconName("icon").build();

        // Worked example: PushConfiguration(true, true, false, "ko") maps in order to
        // isNotificationAgreement true, isAdAgreement true, isNightAdAgreement false and language
        // ko, which is what the server record below is checked against.
        assertNull(register(new PushConfiguration(true, true, false, "ko"), options));

        // The server keys its records by app key and token, and the stored uid must be the
        // logged-in user's ID.
        JSONObject kept = pushServer.token(PUSH_APP_KEY, currentToken());
        assertEquals(Gamebase.getUserID(), kept.getString("uid"));
        assertTrue(kept.getBoolean("isNotificationAgreement"));
        assertTrue(kept.getBoolean("isAdAgreement"));
        assertFalse(kept.getBoolean("isNightAdAgreement"));
        assertEquals("ko", kept.getString("language"));
        // Saved as the library's options (a drawable id), named again when read back.
        GamebaseNotificationOptions saved = Gamebase.Push.getNotificationOptions(run.activity);
        assertTrue(saved.isForegroundEnabled());
        assertEquals(1, saved.getPriority());
        assertEquals("icon", saved.getSmallIconName());
    }

    @Test
    public void queryPushAndTokenInfoAnswerWhatWasRegisteredAndANewTokenIsRegisteredAfterThem() throws Exception {
        startAndLogin();
        // Options are null here, so only the agreements and the language are registered, and the
        // queries below must report exactly these back.
        assertNull(register(new PushConfiguration(true, false, false, "en"), null));

        GamebaseRun.Result<PushConfiguration> configuration =
                call(cb -> Gamebase.Push.queryPush(run.activity, cb));
        assertNull(configuration.error);
        assertTrue(configuration.data.pushEnabled);
        assertFalse(configuration.data.adAgreement);
        assertEquals("en", configuration.data.displayLanguageCode);

        GamebaseRun.Result<GamebasePushTokenInfo> tokenInfo =
                call(cb -> Gamebase.Push.queryTokenInfo(run.activity, cb));
        assertNull(tokenInfo.error);
        // The token info must name the FCM push type and the very token Firebase holds, which ties
        // the query to the registration above.
        assertEquals("FCM", tokenInfo.data.pushType);
        assertEquals(currentToken(), tokenInfo.data.token);
        assertEquals(Gamebase.getUserID(), tokenInfo.data.userId);
        assertTrue(tokenInfo.data.agreement.pushEnabled);

        // Firebase hands the app a new token after the queries: it takes the old one's place for the same user.
        String oldToken = currentToken();
        // Dropping the instance ID makes the next currentToken call return a different token,
        // which is then handed to the receiver service the way Firebase calls onNewToken.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String newToken = currentToken();
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get().onNewToken(newToken);
        // Re-registration happens asynchronously, so the test waits until the server holds the new
        // token before checking that it carries the same uid and that the old token's record is
        // gone.
        GamebaseRun.await(() -> pushServer.token(PUSH_APP_KEY, newToken) != null);
        assertEquals(Gamebase.getUserID(), pushServer.token(PUSH_APP_KEY, newToken).getString("uid"));
        assertNull(pushServer.token(PUSH_APP_KEY, oldToken));
    }

    @Test
    public void aMessageShowsItsNotificationOnlyWhenItPassesTheNotifyRules() {
        // The notify rules are read from the application's manifest metadata, which is edited in
        // place through the package manager shadow before any message arrives.
        Context context = run.activity.getApplicationContext();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        // Rules: a message must carry the campaign key to be shown, and one carrying the silent
        // key is not shown.
        metaData.putString("com.gamebase.sdk.push.receiver.notify_rule_mandatory", "campaign");
        metaData.putString("com.gamebase.sdk.push.receiver.notify_rule_blacklist", "silent");
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        // A cached process importance makes the app count as not in the foreground, so
        // notifications are not held back for a foreground app.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        // Worked cases: m-1 has campaign and is shown; m-2 lacks campaign and is dropped; m-3 has
        // campaign but also silent and is dropped, leaving one notification titled Event m-1.
        receive("m-1", "campaign", "gold");
        receive("m-2");
        receive("m-3", "campaign", "gold", "silent", "1");

        List<Notification> shown =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Event m-1", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** A data message from the FCM stand-in: a title, a body and the given extras (key, value, ...). */
    private void receive(String messageId, String... extras) {
        // Extras arrive as key, value pairs: receive("m-3", "campaign", "gold", "silent", "1")
        // adds campaign=gold and silent=1 beside the title and body; an odd count of extras throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Event " + messageId);
        data.put("body", "Double gold");
        for (int i = 0; i < extras.length; i += 2) {
            data.put(extras[i], extras[i + 1]);
        }
        // A fresh receiver service is built for each message and handed a RemoteMessage from
        // sender-1 carrying the data map.
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get()
                .onMessageReceived(new RemoteMessage("sender-1", messageId, data));
        // The flag passed in is already true, so no callback has to set it before this call
        // returns.
        GamebaseRun.await(new AtomicReference<>(true));
    }

    @Test
    public void theFcmModuleReportsAResourceItsSettingsNameButTheAppLacks() throws Exception {
        Context context = run.activity.getApplicationContext();
        // Names two resources the FCM module must find in the app; only the missing firebase_url
        // is expected in the report.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo
                .metaData.putString("com.gamebase.sdk.push.firebase.resources_validate", "google_app_id,firebase_url");

        assertNull(run.initialize("GG").error);

        // Polls the log collector for up to 100 rounds of 50 ms, about five seconds; the inner OR
        // keeps reported true once any record matches, and the outer loop stops after the first
        // round that found one.
        AtomicReference<Boolean> reported = new AtomicReference<>(false);
        for (int i = 0; i < 100 && !reported.get(); i++) {
            Thread.sleep(50);
            for (JSONObject record : run.collector.getRecords()) {
                reported.set(reported.get() || ("PushAdapter.initialize".equals(record.optString("GBFunctionName"))
                        && record.getString("GBErrorLog").contains("'firebase_url' value is not defined")));
            }
        }
        assertTrue(reported.get());
    }

    @Test
    public void registerIsRefusedBeforeLoginAndFailsWithTheServer() throws Exception {
        assertNull(run.initialize("GG").error);
        // Before login, registration fails with error code 2; the three-argument configuration
        // carries no language.
        assertEquals(2, register(new PushConfiguration(true, true, true), null).getCode());

        assertNull(run.login("guest").error);
        // With the server stopped after login, registration fails with code 5101 instead; tearDown
        // calls shutdown on the server once more.
        pushServer.shutdown();
        assertEquals(5101, register(new PushConfiguration(true, true, true), null).getCode());
    }
}
