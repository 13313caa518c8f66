/*
 * Drives the SDK's start-up path end to end against local HTTP servers. Each test gets a fresh
 * GamebaseRun that is started before it and shut down after it. The test then calls initialize and
 * login through the Gamebase facade and checks both the facade's state and the requests the
 * gateway server recorded. The launching status is set on the server before initialize, to see it
 * reach the game. A second build of the main activity models the next launch of the same install.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GamebaseStartTest {

    /**
     * JUnit creates a new test object for each test method, so the servers and the activity held
     * here are never shared between tests.
     */
    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        // Starts the gateway and the log collector before the init provider and the main activity
        // are built, so the SDK comes up with the servers already listening.
        run.start();
    }

    @After
    public void stop() throws Exception {
        // @After runs even when a test fails, so the servers are always shut down.
        run.stop();
    }

    @Test
    public void initializeReadsLaunchingFromTheGateway() throws Exception {
        // Blocks, idling the main looper, until the initialize callback fires or 20 s pass. "GG"
        // becomes the store code in the configuration and is checked in the recorded request
        // below.
        GamebaseRun.Result<LaunchingInfo> init = run.initialize("GG");

        assertNull(init.error);
        assertEquals(200, init.data.getStatus().getCode());
        assertTrue(Gamebase.isInitialized());
        assertFalse(Gamebase.isSandbox());
        assertEquals(200, Gamebase.Launching.getLaunchingStatus());
        // The request the gateway recorded for launching/getLaunching carries the app id and store
        // code built by GamebaseRun.configuration.
        JSONObject request = run.gateway.lastRequest("launching", "getLaunching");
        assertEquals("DinoArmy", request.getString("appId"));
        assertEquals("GG", request.getJSONObject("parameters").getString("storeCode"));
    }

    @Test
    public void aLaunchingStatusNotInServiceReachesTheGame() {
        // Set before initialize so the launching response already carries this status. Initialize
        // still reports no error, and the status shows only in the data as not playable.
        run.gateway.setLaunchingStatus(LaunchingStatus.INSPECTING_SERVICE);
        GamebaseRun.Result<LaunchingInfo> init = run.initialize("GG");
        assertNull(init.error);
        assertFalse(init.data.getStatus().isPlayable());
        assertEquals(LaunchingStatus.INSPECTING_SERVICE, Gamebase.Launching.getLaunchingStatus());
    }

    @Test
    public void guestLoginThenTokenLoginOnTheNextStart() throws Exception {
        // The init result is not checked here; the test only needs the SDK initialized before it
        // logs in.
        run.initialize("GG");
        GamebaseRun.Result<AuthToken> guest = run.login("guest");
        assertNull(guest.error);
        // Read after the callback, when the facade already holds the session the guest login
        // created.
        String userId = Gamebase.getUserID();
        assertEquals(guest.data.getUserId(), userId);
        assertEquals(guest.data.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());

        // The next start of the same install: the host launches the activity again and the game
        // logs in with the last provider, which sends the kept token.
        run.activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        // Initializes again in the same process, so whatever the first login stored for the last
        // provider is still there.
        run.initialize("GG");
        GamebaseRun.Result<AuthToken> again = new GamebaseRun.Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // Called directly rather than through GamebaseRun.login, because no provider name is
        // given. The callback and await copy that helper.
        Gamebase.loginForLastLoggedInProvider(run.activity, (data, error) -> {
            again.data = data;
            again.error = error;
            done.set(true);
        });
        GamebaseRun.await(done);

        assertNull(again.error);
        // The same user id shows the kept token led back to the same member. The recorded
        // tokenLogin request shows the token path was taken.
        assertEquals(userId, again.data.getUserId());
        assertNotNull(run.gateway.lastRequest("gateway", "tokenLogin"));
    }

    @Test
    public void theHostActivityHandsResultsOnToGamebase() {
        run.initialize("GG");
        AtomicReference<Boolean> closed = new AtomicReference<>(false);
        // Opens a web view on the gateway's /notice page. Only the close callback is given, and it
        // sets the flag; the other callbacks stay null.
        Gamebase.WebView.showWebView(run.activity, run.gateway.httpBase() + "/notice", null,
                error -> closed.set(true), null, null);
        // The web view screen is started for a result from the host activity, so its intent comes
        // from the started-for-result queue.
        Intent webView = shadowOf(run.activity).getNextStartedActivityForResult().intent;

        // The web view screen closes: Android answers the host activity, which forwards the result.
        shadowOf(run.activity).receiveResult(webView, Activity.RESULT_OK, null);
        // Passes only if the close callback runs once the result reaches the host activity;
        // otherwise await fails after 20 s.
        GamebaseRun.await(closed);
    }
}
