/*
 * Exercises the screens that the game opens through the Gamebase facade after a successful
 * initialize: the Gamebase web view and its URL protocols, the customer service page and its URL,
 * image notices shown page by page behind a dimmed screen, and the kickout alert started by a
 * server push. Each test calls the facade and captures the activity that the host or the
 * application was asked to start. It then builds that activity from the captured intent with
 * Robolectric, acts on it, and hands its result back with receiveResult so the facade's close
 * callback runs. Callbacks append strings to heard, and the tests compare that list in order.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeActivity;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The screens that the game opens through Gamebase after the start: web view, contact, image notices, kickout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit makes a new instance per test method, so each test has its own servers and host
     * activity.
     */
    private final GamebaseRun run = new GamebaseRun();
    /**
     * Callback records in arrival order, e.g. "closed null" for a close callback that got no
     * error; some tests wait on its size.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        run.start();
        // Every test starts from an initialize with store code GG; its result is not checked here.
        run.initialize("GG");
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Runs the tasks queued on the main looper, where the facade's callbacks and the screens' UI
     * work run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, 10 s at most (some answers come on other threads). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; unlike GamebaseRun.await it does not fail on
        // timeout, so the assertion after it reports the failure instead.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle, so work queued by the step that met the condition also runs.
        idle();
    }

    /** The next activity the host starts for a result (some screens start from a worker thread). */
    private IntentForResult nextStartedForResult() throws InterruptedException {
        // Peeks while waiting so nothing is consumed; get then removes that same entry from the
        // host's queue.
        waitUntil(() -> shadowOf(run.activity).peekNextStartedActivityForResult() != null);
        return shadowOf(run.activity).getNextStartedActivityForResult();
    }

    @Test
    public void webViewWithConfigurationRunsTheGamebaseProtocolsAndTheGameSchemes() throws Exception {
        String userId = run.login("guest").data.getUserId();
        GamebaseWebViewConfiguration configuration = new GamebaseWebViewConfiguration.Builder()
                .setTitleText("Dino News").build();
        // After the configuration come the close callback, the list of schemes the game handles
        // itself, and the callback that gets each URL with one of those schemes.
        Gamebase.WebView.showWebView(run.activity, run.gateway.httpBase() + "/news", configuration,
                (GamebaseException e) -> heard.add("closed " + e), Arrays.asList("dinoarmy://"),
                (String url, GamebaseException e) -> heard.add(url));

        IntentForResult started = nextStartedForResult();
        assertEquals(38290, started.requestCode);
        assertEquals(GamebaseWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Dino News", new WebViewIntent(started.intent).getTitleText());
        GamebaseWebViewActivity screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        WebView webView = screen.findViewById(R.id.webview);
        assertEquals(run.gateway.httpBase() + "/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Dino News", ((TextView) screen.findViewById(R.id.title_view)).getText().toString());
        assertNotNull(screen.findViewById(R.id.close_button));

        // The client answers the page by loading javascript:onUserId with the quoted id; load
        // returns true because the client took the URL.
        assertTrue(GamebaseRun.load(webView, "gamebase://getuserid?callback=onUserId"));
        assertEquals("javascript:onUserId(\"" + userId + "\")", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).setCanGoBack(true);
        assertTrue(GamebaseRun.load(webView, "gamebase://goback"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // A game scheme URL goes to the scheme callback and becomes the first entry in heard; the
        // return value is not checked.
        GamebaseRun.load(webView, "dinoarmy://reward?gem=10");
        assertTrue(GamebaseRun.load(webView, "gamebase://dismiss"));
        assertTrue(screen.isFinishing());

        shadowOf(run.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        // The scheme callback ran when its URL loaded, the close callback with a null error after
        // the result came back, hence this order.
        assertEquals(Arrays.asList("dinoarmy://reward?gem=10", "closed null"), heard);
    }

    @Test
    public void webViewWithoutConfigurationClosesFromTheGameAndOpenBrowserSendsTheViewIntent() throws Exception {
        // With a null configuration, scheme list and scheme callback, the title view stays empty
        // and the page URL is loaded as given.
        Gamebase.WebView.showWebView(run.activity, run.gateway.httpBase() + "/event", null,
                (GamebaseException e) -> heard.add("closed " + e), null, null);
        IntentForResult started = nextStartedForResult();
        GamebaseWebViewActivity screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        assertEquals("", ((TextView) screen.findViewById(R.id.title_view)).getText().toString());
        assertEquals(run.gateway.httpBase() + "/event", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        // Android finishes the screen that the host started for 38290 and hands back RESULT_CANCELED: the close is a success.
        Gamebase.WebView.closeWebView(run.activity);
        shadowOf(run.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("closed null"), heard);

        // openWebBrowser starts a plain ACTION_VIEW activity, not one for a result, so
        // getNextStartedActivity picks it up.
        Gamebase.WebView.openWebBrowser(run.activity, "https://dinoarmy.local/notice");
        Intent browser = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dinoarmy.local/notice", browser.getDataString());
    }

    @Test
    public void webViewCallsWithoutAnActivityOpenNothing() {
        // With a null activity both calls return without throwing and start nothing, as the
        // application's queue shows.
        Gamebase.WebView.openWebBrowser(null, "https://dinoarmy.local/notice");
        Gamebase.WebView.closeWebView(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void contactOpensTheCustomerServicePageWithAShortTermTicket() throws Exception {
        // The contact URL needs a logged-in user: it carries that user's id and a ticket that the
        // gateway issues for this purpose.
        run.login("guest");
        Gamebase.Contact.openContact(run.activity, (GamebaseException e) -> heard.add("closed " + e));

        IntentForResult started = nextStartedForResult();
        String url = new WebViewIntent(started.intent).getUrl();
        String ticket = Uri.parse(url).getQueryParameter("ticket");
        assertTrue(url, url.startsWith(run.gateway.httpBase() + "/cs?"));
        // The gateway server keeps the last request per service and API; the ticket request names
        // openContact as its purpose.
        assertEquals("openContact", run.gateway.lastRequest("gateway", "issueShortTermTicket")
                .getJSONObject("parameters").getString("purpose"));
        assertNotNull(ticket);
        assertEquals(Gamebase.getUserID(), Uri.parse(url).getQueryParameter("userId"));

        // A second openContact while the first page is open fails with code 6913 through its own
        // callback, before the first page returns.
        Gamebase.Contact.openContact(run.activity, (GamebaseException e) -> heard.add("second " + e.getCode()));
        waitUntil(() -> !heard.isEmpty());
        // Only now does the first page return; its callback gets no error, which gives the order
        // second, then closed.
        shadowOf(run.activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil(() -> heard.size() == 2);
        assertEquals(Arrays.asList("second 6913", "closed null"), heard);
    }

    @Test
    public void contactUrlWithConfigurationCarriesTheUserNameAndTheAdditionalPath() {
        // Both values are added to the customer service URL from the launching data: /faq is
        // appended to the /cs path and userName goes in the query.
        ContactConfiguration configuration = ContactConfiguration.newBuilder()
                .setUserName("Dino Fan").setAdditionalURL("/faq").build();
        GamebaseRun.Result<String> result = new GamebaseRun.Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // No user is logged in during this test, so the built URL carries no ticket.
        Gamebase.Contact.requestContactURL(configuration, (String url, GamebaseException e) -> {
            result.data = url;
            result.error = e;
            done.set(true);
        });
        GamebaseRun.await(done);

        assertNull(result.error);
        Uri url = Uri.parse(result.data);
        assertEquals("/cs/faq", url.getPath());
        assertEquals("Dino Fan", url.getQueryParameter("userName"));
        assertEquals("GG", url.getQueryParameter("storeCode"));
        assertNull(url.getQueryParameter("ticket"));
    }

    @Test
    public void contactUrlFailsWhenTheLaunchingDataHasNone() throws Exception {
        // An empty customer service url; the second initialize below picks it up, since the first
        // one in start ran before this was set.
        run.gateway.setLaunchingExtra(new JSONObject().put("app", new JSONObject()
                .put("customerService", new JSONObject().put("url", ""))));
        run.initialize("GG");
        GamebaseRun.Result<String> result = new GamebaseRun.Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // Fails with code 6911 and a null URL, as asserted below.
        Gamebase.Contact.requestContactURL((String url, GamebaseException e) -> {
            result.data = url;
            result.error = e;
            done.set(true);
        });
        GamebaseRun.await(done);

        assertNull(result.data);
        assertEquals(6911, result.error.getCode());
    }

    @Test
    public void imageNoticesOpenBehindTheDimmedScreenPageByPageAndCloseFromTheGame() throws Exception {
        // Two notices, served in this order; the test checks that their pages open in the same
        // order.
        run.gateway.addImageNotice(1, 600, 400, "/imagenotice/1.html", "openUrl", "");
        run.gateway.addImageNotice(2, 400, 600, "/imagenotice/2.html", "custom", "reward%3A%2F%2Fgem");
        // The host starts GamebaseDimmedActivity for request code 141, and that screen then starts
        // each ImageNoticeActivity for 142.
        Gamebase.ImageNotice.showImageNotices(run.activity, (GamebaseException e) -> heard.add("closed " + e));

        IntentForResult dimmed = nextStartedForResult();
        assertEquals(GamebaseDimmedActivity.class.getName(), dimmed.intent.getComponent().getClassName());
        assertEquals(141, dimmed.requestCode);
        Activity dim = Robolectric.buildActivity(GamebaseDimmedActivity.class, dimmed.intent).setup().get();
        // The first notice is started by the dimmed screen, not by the host, so its intent is
        // taken from dim.
        IntentForResult noticeIntent = shadowOf(dim).getNextStartedActivityForResult();
        assertEquals(142, noticeIntent.requestCode);
        ImageNoticeActivity notice = Robolectric.buildActivity(ImageNoticeActivity.class, noticeIntent.intent).setup().get();
        WebView webView = notice.findViewById(com.pridalio.android.gamebase.R.id.view_image_notice_webview);
        assertEquals(run.gateway.httpBase() + "/imagenotice/1.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(notice.findViewById(com.pridalio.android.gamebase.R.id.guideline_bottom));

        // The first page closes: the dimmed screen opens the next one.
        assertTrue(GamebaseRun.load(webView, "gamebase://dismiss"));
        // The notice's result code and intent go back to the dimmed screen, which answers by
        // starting the second notice.
        shadowOf(dim).receiveResult(noticeIntent.intent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        noticeIntent = shadowOf(dim).getNextStartedActivityForResult();
        notice = Robolectric.buildActivity(ImageNoticeActivity.class, noticeIntent.intent).setup().get();
        webView = notice.findViewById(com.pridalio.android.gamebase.R.id.view_image_notice_webview);
        assertEquals(run.gateway.httpBase() + "/imagenotice/2.html", shadowOf(webView).getLastLoadedUrl());

        // Closing from the game finishes the open notice and runs the close callback with no
        // error, with no result handed back by the test.
        Gamebase.ImageNotice.closeImageNotices(run.activity);
        assertTrue(notice.isFinishing());
        assertEquals(Arrays.asList("closed null"), heard);
    }

    @Test
    public void kickoutPushOpensTheAlertLogsTheUserOutAndReachesTheGameWhenClosed() throws Exception {
        // A logged-in user is needed so that the kickout has someone to log out.
        run.login("guest");
        // The handler records only the message category; heard must stay empty until the alert
        // closes.
        Gamebase.addEventHandler(message -> heard.add(message.category));
        run.gateway.sendServerPush("appKickout", "Logged in on another device");

        // The alert is started on the application, not the host, and the wait covers both that
        // start and the cleared user id.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null && Gamebase.getUserID() == null);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickoutAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Logged in on another device", alert.getStringExtra("alertMessage"));
        assertNull(Gamebase.getUserID());
        assertNotNull(run.gateway.lastRequest("gateway", "logout"));

        // setup shows the alert dialog, titled with the push type, before anything reaches the
        // game.
        ActivityController<KickoutAlertActivity> controller = Robolectric.buildActivity(KickoutAlertActivity.class, alert).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("appKickout", shadowOf(dialog).getTitle().toString());
        assertTrue(heard.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
        // The handler is awaited only after the alert is closed and destroyed; the category it
        // hears is serverPushAppKickout, not the push type appKickout.
        controller.destroy();
        waitUntil(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("serverPushAppKickout"), heard);
    }
}
