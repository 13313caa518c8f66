/*
 * Logs in with each identity provider against a local gateway server and a local Twitter server.
 * It then checks the idPInfo in the gateway's recorded idPLogin payload and the facade's session
 * state. Callbacks put the token, the error or a marker string into the results queue, and next
 * idles the main looper while polling that queue. For providers whose sign-in is a started screen,
 * the test plays the system by answering the main activity with the started intent. For Twitter it
 * also builds the screen, drives its web view client and follows the sign-in page's redirect by
 * hand. SignIn supplies the expected tokens and user ids, and can make the next sign-in cancel or
 * fail.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.twitter.TwitterActivity;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.stub.GatewayServer;
import com.pridalio.android.stub.SignIn;
import com.pridalio.android.stub.TwitterServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Login with each IdP from the started program, through its sign-in stand-in to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginTest {
    private final GatewayServer gateway = new GatewayServer();
    private final TwitterServer twitter = new TwitterServer();
    /**
     * A blocking queue, so next can wait with a timeout for answers from whichever thread adds
     * them.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private GamebaseMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set up first, as Android would do when the app starts.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        gateway.start();
        twitter.start();
        activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        // Initialize answers into the same queue as the logins. Its answer is taken here so that
        // the first next in a test does not read the LaunchingInfo.
        Gamebase.initialize(activity, GamebaseConfiguration.newBuilder("dino-army", "1.0.0", "GG").build(),
                (info, e) -> results.add(e != null ? e : info));
        next();
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that end logged in log out here. Waiting for the answer lets the logout
        // finish before the servers shut down.
        if (Gamebase.getUserID() != null) {
            Gamebase.logout(activity, e -> results.add(e != null ? e : "logged out"));
            next();
        }
        gateway.shutdown();
        twitter.shutdown();
    }

    /**
     * Runs up to 200 rounds of idling the main looper and polling for 50 ms, about 10 s in all,
     * and returns the first answer. Callbacks posted to the main thread run only when it is idled.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("No answer in time.");
    }

    /**
     * Turns an error answer into a test failure that carries its message, so tests expecting
     * success can read a token directly.
     */
    private AuthToken nextToken() throws InterruptedException {
        Object result = next();
        if (result instanceof GamebaseException) {
            throw new AssertionError(result.toString());
        }
        return (AuthToken) result;
    }

    /**
     * Idles once after the call, so work it posted to the main thread has run before the test
     * looks for a started screen.
     */
    private void login(String provider) {
        Gamebase.login(activity, provider, (AuthToken token, GamebaseException e) -> results.add(e != null ? e : token));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system: the sign-in screen that the adapter started answers with its own intent. */
    private void returnSignInResult() {
        // The sign-in intent is sent back as the result data, so the adapter's result handling
        // gets the same extras it sent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
    }

    private JSONObject idPInfo() throws Exception {
        // The gateway recorded the idPLogin body as a JSON string under payload, so it is parsed
        // again to reach idPInfo.
        JSONObject request = gateway.lastRequest("gateway", "idPLogin");
        return new JSONObject(request.getString("payload")).getJSONObject("idPInfo");
    }

    private void assertLoggedIn(AuthToken token, String provider) {
        assertEquals(token.getUserId(), Gamebase.getUserID());
        assertEquals(token.getAccessToken(), Gamebase.getAccessToken());
        // Access tokens issued by the gateway server are expected to start with GB-.
        assertTrue(token.getAccessToken().startsWith("GB-"));
        assertEquals(provider, Gamebase.getLastLoggedInProvider());
        // The provider user id must equal the one SignIn derives from the provider and its client
        // id, which clientId below supplies.
        assertEquals(SignIn.userId(provider, clientId(provider)), Gamebase.getAuthProviderUserID(provider));
        assertNotNull(Gamebase.getAuthProviderProfile(provider));
    }

    /**
     * Client ids from which the SignIn values are derived. Every name not listed falls to the
     * twitter consumer key.
     */
    private static String clientId(String provider) {
        switch (provider) {
            case "google":
                return "google-client.apps.local";
            case "facebook":
                return "facebook-app-id";
            case "line":
                return "line-channel-id";
            case "naver":
                return "naver-client-id";
            case "payco":
                return "payco-client-id";
            default:
                return "twitter-consumer-key";
        }
    }

    @Test
    public void googleSendsTheServerAuthCode() throws Exception {
        login("google");
        // The google sign-in is a started screen, so its result is returned by hand before the
        // token can arrive.
        returnSignInResult();
        AuthToken token = nextToken();

        JSONObject idP = idPInfo();
        assertEquals("google", idP.getString("idPCode"));
        assertEquals("google-client.apps.local", idP.getString("clientId"));
        // google sends an authorization code rather than an access token, and the same code is
        // then reported as its provider access token.
        assertEquals(SignIn.token("google", "google-client.apps.local"), idP.getString("authorizationCode"));
        assertLoggedIn(token, "google");
        assertEquals(idP.getString("authorizationCode"), Gamebase.getAuthProviderAccessToken("google"));
    }

    @Test
    public void facebookSendsTheAccessTokenAndLogsOutWithGamebase() throws Exception {
        login("facebook");
        // The facebook sign-in needs no returned screen result, so the token is taken straight
        // after login; naver and payco below do the same.
        AuthToken token = nextToken();

        assertEquals(SignIn.token("facebook", "facebook-app-id"), idPInfo().getString("accessToken"));
        assertLoggedIn(token, "facebook");
        assertEquals(idPInfo().getString("accessToken"), Gamebase.getAuthProviderAccessToken("facebook"));

        Gamebase.logout(activity, e -> results.add(e != null ? e : "logged out"));
        assertEquals("logged out", next());
        // A Gamebase logout also clears the facebook SDK's current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void lineSendsTheAccessToken() throws Exception {
        login("line");
        returnSignInResult();
        AuthToken token = nextToken();

        assertEquals(SignIn.token("line", "line-channel-id"), idPInfo().getString("accessToken"));
        assertLoggedIn(token, "line");
    }

    @Test
    public void naverSendsTheAccessToken() throws Exception {
        login("naver");
        AuthToken token = nextToken();

        assertEquals(SignIn.token("naver", "naver-client-id"), idPInfo().getString("accessToken"));
        // naver also sends its client secret in idPInfo.
        assertEquals("naver-secret", idPInfo().getString("clientSecret"));
        assertLoggedIn(token, "naver");
    }

    @Test
    public void paycoSendsTheAccessToken() throws Exception {
        login("payco");
        AuthToken token = nextToken();

        assertEquals(SignIn.token("payco", "payco-client-id"), idPInfo().getString("accessToken"));
        assertLoggedIn(token, "payco");
    }

    /** Logs in with Twitter, playing its screen: the sign-in page sends the browser on to the callback. */
    private AuthToken twitterLogin() throws Exception {
        login("twitter");
        ShadowActivity.IntentForResult started = null;
        // The screen may start after the call returns, so the loop idles and checks up to 200
        // times with 20 ms sleeps, about 4 s.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertEquals(TwitterActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the started intent, since Robolectric does not launch it.
        TwitterActivity screen = Robolectric.buildActivity(TwitterActivity.class, started.intent).setup().get();
        WebView webView = screen.findViewById(com.pridalio.android.gamebase.auth.twitter.R.id.webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The loaded page goes through the client's start and finish hooks, after which the web
        // view must be visible.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.VISIBLE, webView.getVisibility());
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location header yields the callback URL a browser
        // would go to next.
        connection.setInstanceFollowRedirects(false);
        String callback = connection.getHeaderField("Location");
        // Finishing the callback page ends the screen. Its result code and intent are then handed
        // to the main activity, as the system would do.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, callback);
        assertTrue(screen.isFinishing());

        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return nextToken();
    }

    @Test
    public void twitterSignsInOnItsScreenAndSendsTheTokenPair() throws Exception {
        AuthToken token = twitterLogin();

        JSONObject idP = idPInfo();
        assertEquals(Gamebase.getAuthProviderAccessToken("twitter"), idP.getString("accessToken"));
        // The Twitter server pairs each token with a secret made of s- plus the token.
        assertEquals("s-" + idP.getString("accessToken"), idP.getString("accessTokenSecret"));
        assertLoggedIn(token, "twitter");

        // The same Twitter user logs in again: the same member.
        Gamebase.logout(activity, e -> results.add(e != null ? e : "logged out"));
        assertEquals("logged out", next());
        // A second Twitter login after logout gives the same user id.
        assertEquals(token.getUserId(), twitterLogin().getUserId());
    }

    @Test
    public void aCredentialMapLogsInWithoutSignIn() throws Exception {
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "facebook");
        credential.put("access_token", "token-the-game-had");
        // A credential map skips the provider's sign-in. Its access token reaches the gateway
        // unchanged, and the client id is the facebook app id.
        Gamebase.login(activity, credential, (AuthToken token, GamebaseException e) -> results.add(e != null ? e : token));
        AuthToken token = nextToken();

        assertEquals("token-the-game-had", idPInfo().getString("accessToken"));
        assertEquals("facebook-app-id", idPInfo().getString("clientId"));
        assertEquals(token.getUserId(), Gamebase.getUserID());
    }

    @Test
    public void aCancelledOrFailedSignInEndsTheLogin() throws Exception {
        // SignIn.next sets the outcome of that provider's next sign-in; a cancelled payco sign-in
        // ends with code 3001.
        SignIn.next("payco", SignIn.Outcome.CANCEL);
        login("payco");
        assertEquals(3001, ((GamebaseException) next()).getCode());

        SignIn.next("line", SignIn.Outcome.FAIL);
        login("line");
        returnSignInResult();
        // A failed line sign-in ends with 3009. Neither attempt sent an idPLogin to the gateway.
        assertEquals(3009, ((GamebaseException) next()).getCode());
        assertNull(gateway.lastRequest("gateway", "idPLogin"));
    }

    @Test
    public void aLoginWhileAnotherRunsIsRefusedAndTheFirstGoesOn() throws Exception {
        login("google");
        login("facebook");
        // The google login is still waiting on its screen, so the facebook and naver logins
        // started meanwhile are each refused. Their errors are the only answers queued until the
        // google result is returned.
        assertEquals(GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR, ((GamebaseException) next()).getCode());
        login("naver");
        assertEquals(GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR, ((GamebaseException) next()).getCode());

        returnSignInResult();
        // The first login still completes after the refused ones.
        assertLoggedIn(nextToken(), "google");
    }

    @Test
    public void anUnknownProviderIsRefused() throws Exception {
        login("weibo");
        // An unknown provider name fails with 3202.
        assertEquals(3202, ((GamebaseException) next()).getCode());
    }
}
