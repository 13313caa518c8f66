/*
 * Covers logins that do not end with a plain token: a banned member's popups and ban detail page,
 * the presence heartbeat and the observer message it yields for an invalid member, and a failed
 * login from a credential map. Each test starts after the initialize done in start, and removes
 * all observers at the end because they are registered on the static Gamebase facade.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A banned member's login and popups, the presence heartbeat and its observer, the kickout, an IdP login failure. */
@RunWith(RobolectricTestRunner.class)
public class BanAndPresenceTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        run.start();
        Calls.initializeLoggedOut(run);
    }

    @After
    public void stop() throws Exception {
        // Observers live on the static facade, so they are dropped here before the servers stop.
        Gamebase.removeAllObserver();
        run.stop();
    }

    @Test
    public void bannedMemberGetsTheBanErrorWithItsPopupAndDetailPage() {
        // Initializes again with enablePopup and enableBanPopup on, so that the banned login below
        // shows its popup.
        Calls.<com.pridalio.android.gamebase.launching.data.LaunchingInfo>data(cb -> Gamebase.initialize(GamebaseEngine.activity, GamebaseConfiguration
                .newBuilder("DinoArmy", "1.0.0", "GG").enablePopup(true).enableBanPopup(true).build(), cb));
        String userId = run.login("guest").data.getUserId();
        // Logs out so that the ban applies to a new guest login, which the ban info below ties to
        // the same user id.
        Calls.done(cb -> Gamebase.logout(run.activity, cb));
        run.gateway.ban(userId);

        GamebaseRun.Result<AuthToken> login = new GamebaseRun.Result<>();
        // Only the error is kept, and it must stay null until the popups are handled.
        Gamebase.login(run.activity, "guest", (data, error) -> login.error = error);
        Calls.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull("the callback waits for the popup", login.error);

        // The positive button opens the ban detail page in WebViewActivity for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult detail = shadowOf(run.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("file:///android_asset/www/ban/gamebase-banInfo.html", detail.intent.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, detail.intent).setup().get();
        android.webkit.WebView webView = page.findViewById(com.pridalio.android.gamebase.base.R.id.webview);
        assertEquals("file:///android_asset/www/ban/gamebase-banInfo.html", shadowOf(webView).getLastLoadedUrl());
        // The page asks for the ban info; the evaluated script carries the reason as a JSON string
        // with its inner quotes escaped.
        assertTrue(GamebaseRun.load(webView, "gamebase://getBanInfo?callback=showBanInfo"));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"banned by the operator for \\\"speed hack\\\"\""));

        // Reset so that the wait below finds the popup shown after the detail page returns, not
        // the first one.
        ShadowAlertDialog.reset();
        shadowOf(run.activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, new Intent());
        Calls.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the popup, and only then does the login callback get the ban
        // error.
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Calls.until(() -> login.error != null);

        assertEquals(GamebaseError.BANNED_MEMBER, login.error.getCode());
        // The ban info can still be read after the failed login: same user id, ban type PERMANENT.
        BanInfo banInfo = Gamebase.getBanInfo();
        assertEquals(userId, banInfo.userId);
        assertEquals("PERMANENT", banInfo.banType);
    }

    @Test
    public void heartbeatAfterLoginAndTheObserverOnInvalidMember() throws Exception {
        List<ObserverMessage> messages = new CopyOnWriteArrayList<>();
        Gamebase.addObserver(messages::add);
        String userId = run.login("guest").data.getUserId();
        // The heartbeat is sent after login without the test asking for it; the wait ends once the
        // gateway has recorded one, whose payload holds the user id.
        Calls.until(() -> run.gateway.lastRequest("presence", "heartbeat") != null);
        JSONObject heartbeat = run.gateway.lastRequest("presence", "heartbeat");
        assertEquals(userId, new JSONObject(heartbeat.getString("payload")).getString("userId"));

        // The operator marks the member invalid; the next start's heartbeat hears of it.
        run.gateway.invalidate(userId);
        // A new host activity and a new initialize act as the next start of the app; the heartbeat
        // after this login reaches the observer as a heartbeat message with code INVALID_MEMBER.
        run.activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        run.initialize("GG");
        assertNull(Calls.<AuthToken>data(cb -> Gamebase.loginForLastLoggedInProvider(run.activity, cb)).error);
        Calls.until(() -> messages.stream().anyMatch(m -> "heartbeat".equals(m.type)));

        ObserverMessage invalid = messages.stream().filter(m -> "heartbeat".equals(m.type)).findFirst().get();
        assertEquals(GamebaseError.INVALID_MEMBER, ((Number) invalid.data.get("code")).intValue());
    }

    @Test
    public void failedIdPLoginGivesTheIdPLoginError() {
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "line");

        // With only provider_name in the credential map, the login fails with
        // AUTH_IDP_LOGIN_FAILED and leaves no user id set.
        GamebaseRun.Result<AuthToken> login = Calls.data(cb -> Gamebase.login(run.activity, credential, cb));

        assertEquals(GamebaseError.AUTH_IDP_LOGIN_FAILED, login.error.getCode());
        assertTrue(Gamebase.getUserID() == null);
    }
}
