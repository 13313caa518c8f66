/*
 * Drives Gamebase.initialize with the launching popups turned on against the local gateway server,
 * which each test first sets to a launching status, a list of client versions or extra launching
 * data. The shared helper starts initialize without waiting, idles the main looper until the first
 * AlertDialog shows, and checks that the callback has not run yet. click presses a dialog button
 * and takes the activity the host was asked to start for a result. Each test then hands that
 * activity's result back to the host with receiveResult, which lets initialize go on, and awaits
 * the callback to check its status code or error.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The launching popups that initialize shows, with the gateway stand-in set to each launching state. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own servers,
     * host activity and callback state.
     */
    private final GamebaseRun run = new GamebaseRun();
    /**
     * Filled only by the initialize callback in initializeUntilPopup, so it stays empty while a
     * popup or its screen is open.
     */
    private final GamebaseRun.Result<LaunchingInfo> init = new GamebaseRun.Result<>();
    /**
     * Set only by that same callback: tests assert it is still false while a popup flow is open,
     * and GamebaseRun.await spins on it afterwards.
     */
    private final AtomicReference<Boolean> initialized = new AtomicReference<>(false);

    @Before
    public void start() throws Exception {
        // Starts the servers, resets the SDK state and launches the host activity; each test sets
        // the gateway's launching data after this but before initialize runs.
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** Initializes with the launching popups on, as a game does, and waits for the first popup. */
    private AlertDialog initializeUntilPopup() throws InterruptedException {
        // Same app, version and store code as GamebaseRun.configuration, plus the two popup flags
        // that make initialize show the launching popups checked here.
        GamebaseConfiguration configuration = GamebaseConfiguration.newBuilder("DinoArmy", "1.0.0", "GG")
                .enablePopup(true).enableLaunchingStatusPopup(true).build();
        // The callback is not awaited here, because it must not have run yet when the popup shows;
        // that is asserted below.
        Gamebase.initialize(GamebaseEngine.activity, configuration, (data, error) -> {
            init.data = data;
            init.error = error;
            initialized.set(true);
        });
        // At most 1000 rounds with a 10 ms sleep each, so about 10 s plus idle time; if no dialog
        // shows up the loop just ends, the cast gives null and isShowing() throws, which fails the
        // test.
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The open popup holds initialize back, so the callback must not have fired yet.
        assertFalse(initialized.get());
        return dialog;
    }

    /**
     * Label of one dialog button, chosen by a DialogInterface.BUTTON_* constant.
     */
    private static String text(AlertDialog dialog, int button) {
        return dialog.getButton(button).getText().toString();
    }

    /**
     * Clicks, drains the main looper so the click's work runs, then removes and returns the next
     * activity the host started for a result, or null if the click started none.
     */
    private IntentForResult click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(run.activity).getNextStartedActivityForResult();
    }

    @Test
    public void requiredUpdateOpensTheStoreAndInitializeGoesOnWhenItReturns() throws Exception {
        // With status 300 the popup is the update-required one, as its title and button text below
        // show.
        run.gateway.setLaunchingStatus(300);
        AlertDialog popup = initializeUntilPopup();
        assertEquals("Update required", shadowOf(popup).getTitle().toString());
        assertEquals("Update now", text(popup, DialogInterface.BUTTON_POSITIVE));

        // The store opens for a result, not as a plain start, so returning from it is what resumes
        // initialize.
        IntentForResult store = click(popup, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("market://details?id=com.dallalor.dinoarmy", store.intent.getDataString());
        assertFalse(initialized.get());

        // RESULT_CANCELED, as when the user backs out of the store; initialize still finishes with
        // no error and status 300.
        shadowOf(run.activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        GamebaseRun.await(initialized);
        assertNull(init.error);
        assertEquals(300, init.data.getStatus().getCode());
    }

    @Test
    public void unregisteredClientVersionOpensTheStoreAndInitializeFails() throws Exception {
        // Only 2.0.0 is registered, so the configured 1.0.0 is rejected and the popup message
        // names it.
        run.gateway.setClientVersions("2.0.0");
        AlertDialog popup = initializeUntilPopup();
        assertEquals("Version 1.0.0 is no longer served.", shadowOf(popup).getMessage().toString());

        IntentForResult store = click(popup, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dallalor.dinoarmy", store.intent.getDataString());
        shadowOf(run.activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        GamebaseRun.await(initialized);
        // Unlike the required update, returning from the store ends initialize with error 2004,
        // and Gamebase stays uninitialized.
        assertEquals(2004, init.error.getCode());
        assertFalse(Gamebase.isInitialized());
    }

    @Test
    public void maintenanceShowsTheBundledPageWithItsInfoAndInitializeGoesOnWhenItCloses() throws Exception {
        // Status 303 with a DEFAULT maintenance page type, so the bundled HTML page is shown
        // rather than an outside URL.
        run.gateway.setLaunchingStatus(303);
        run.gateway.setLaunchingExtra(new JSONObject().put("maintenance", new JSONObject()
                .put("pageTypeCode", "DEFAULT").put("message", "New dinos arrive").put("timezone", "UTC")
                .put("localBeginDate", 0).put("localEndDate", 3600000)));
        AlertDialog popup = initializeUntilPopup();
        assertEquals("Under maintenance", shadowOf(popup).getTitle().toString());

        IntentForResult page = click(popup, DialogInterface.BUTTON_POSITIVE);
        // Same request code as the URL page type uses in the next test.
        assertEquals(38292, page.requestCode);
        // Robolectric records the intent but does not start the screen, so the test builds
        // WebViewActivity from it.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, page.intent).setup().get();
        WebView webView = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/www/maintenance/gamebase-maintenance.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Under maintenance", ((TextView) screen.findViewById(R.id.title_view)).getText().toString());

        // The page asks for the maintenance info; the client answers by evaluating
        // showMaintenanceInfo with the status text and the extra data, and load returns true
        // because the client took the URL.
        assertTrue(GamebaseRun.load(webView, "gamebase://getMaintenanceInfo?callback=showMaintenanceInfo"));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:showMaintenanceInfo(\"STATUS 303\", "));
        assertTrue(script, script.contains("New dinos arrive"));

        // Close only finishes the screen; the test then passes its result code back to the host
        // itself.
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(run.activity).receiveResult(page.intent, shadowOf(screen).getResultCode(), null);
        GamebaseRun.await(initialized);
        assertEquals(303, init.data.getStatus().getCode());
        // The service is still under maintenance, so the popup comes back.
        assertNotSame(popup, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void maintenanceWithItsOwnPageOpensItInTheBrowser() throws Exception {
        run.gateway.setLaunchingStatus(304);
        // Status 304 with the URL page type: the button sends an ACTION_VIEW intent for that
        // address to the browser, still under request code 38292.
        run.gateway.setLaunchingExtra(new JSONObject().put("maintenance", new JSONObject()
                .put("pageTypeCode", "URL").put("url", run.gateway.httpBase() + "/maintenance")));
        IntentForResult page = click(initializeUntilPopup(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(38292, page.requestCode);
        assertEquals(Intent.ACTION_VIEW, page.intent.getAction());
        assertEquals(run.gateway.httpBase() + "/maintenance", page.intent.getDataString());
        shadowOf(run.activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        GamebaseRun.await(initialized);
        assertEquals(304, init.data.getStatus().getCode());
    }

    @Test
    public void noticeShowsBeforeTheStatusAndItsDetailPageOpensInTheWebView() throws Exception {
        // The status is left at the server's default, which the callback reports as 200 below;
        // only a notice is added, and its popup shows before initialize finishes.
        run.gateway.setLaunchingExtra(new JSONObject().put("notice", new JSONObject()
                .put("title", "Double XP").put("message", "This weekend only").put("url", run.gateway.httpBase() + "/notice")));
        AlertDialog popup = initializeUntilPopup();
        assertEquals("Double XP", shadowOf(popup).getTitle().toString());
        assertEquals("This weekend only", shadowOf(popup).getMessage().toString());
        assertEquals("Close", text(popup, DialogInterface.BUTTON_NEGATIVE));

        // The positive button opens the notice's url inside WebViewActivity, with the notice title
        // as the screen title.
        IntentForResult detail = click(popup, DialogInterface.BUTTON_POSITIVE);
        assertEquals(run.gateway.httpBase() + "/notice", new WebViewIntent(detail.intent).getUrl());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, detail.intent).setup().get();
        assertEquals("Double XP", ((TextView) screen.findViewById(R.id.title_view)).getText().toString());
        assertFalse(initialized.get());

        // RESULT_OK here, where the other tests return RESULT_CANCELED; both resume initialize.
        shadowOf(run.activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        GamebaseRun.await(initialized);
        assertEquals(200, init.data.getStatus().getCode());
    }
}
