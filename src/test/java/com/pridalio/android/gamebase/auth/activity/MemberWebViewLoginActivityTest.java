/*
 * Tests MemberWebViewLoginActivity under Robolectric. open builds the launch intent (url, redirect
 * URI, title and colours) and runs the activity through setup. redirect passes a URL to the
 * WebViewClient the activity installed, as a main-frame GET redirect. Each test then reads the
 * finishing state, the result code and the result intent extras from the activity's shadow.
 */
package com.pridalio.android.gamebase.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The member web-view login screen: opens on its url and answers with what its redirect URL carries. */
@RunWith(RobolectricTestRunner.class)
public class MemberWebViewLoginActivityTest {

    private MemberWebViewLoginActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("redirectUri", "gamebase://memberLogin")
                .putExtra("title", "Member login").putExtra("titleTextColor", "#FFFFFF").putExtra("titleBgColor", "#1D4E89");
        // setup() moves the activity to resumed, so by the time it returns the web view has loaded
        // its url and the title is set.
        return Robolectric.buildActivity(MemberWebViewLoginActivity.class, intent).setup().get();
    }

    private static boolean redirect(WebView webView, String url) {
        // Calls shouldOverrideUrlLoading directly and returns its answer; the anonymous request
        // supplies only the URL, with fixed flags.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void theRedirectUrlEndsTheLoginWithItsSessionTokenAndCode() {
        MemberWebViewLoginActivity screen = open("http://127.0.0.1/member/login");
        WebView webView = screen.findViewById(R.id.webview);
        // The shadow web view records the last URL it was told to load.
        assertEquals("http://127.0.0.1/member/login", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Member login", ((TextView) screen.findViewById(R.id.title_view)).getText().toString());

        // True means the client handled the redirect; session, token and code come back as
        // authSession, accessToken and authCode with RESULT_OK.
        assertTrue(redirect(webView, "gamebase://memberLogin?session=s1&token=t1&code=c1"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("s1", result.getStringExtra("authSession"));
        assertEquals("t1", result.getStringExtra("accessToken"));
        assertEquals("c1", result.getStringExtra("authCode"));

        MemberWebViewLoginActivity padded = open("http://127.0.0.1/member/login");
        // A token ending in '=' comes back unchanged, so the query value is neither stripped nor
        // decoded.
        redirect(padded.findViewById(R.id.webview), "gamebase://memberLogin?token=dDE=");
        assertEquals("dDE=", shadowOf(padded).getResultIntent().getStringExtra("accessToken"));
    }

    @Test
    public void aRedirectWithoutSessionOrTokenAndAMissingUrlAreErrors() {
        MemberWebViewLoginActivity screen = open("http://127.0.0.1/member/login");
        // A redirect with only a code gives RESULT_FIRST_USER and an errorJsonString whose text
        // contains "is not exist".
        redirect(screen.findViewById(R.id.webview), "gamebase://memberLogin?code=c1");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("errorJsonString").contains("is not exist"));

        MemberWebViewLoginActivity bare = open("http://127.0.0.1/member/login");
        // The redirect URI with no query at all is an error too.
        redirect(bare.findViewById(R.id.webview), "gamebase://memberLogin");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(bare).getResultCode());

        // A null url makes the screen finish at once with RESULT_FIRST_USER.
        MemberWebViewLoginActivity noUrl = open(null);
        assertTrue(noUrl.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(noUrl).getResultCode());
    }

    @Test
    public void closingCancels() {
        MemberWebViewLoginActivity screen = open("http://127.0.0.1/member/login");
        // The close button ends the screen with RESULT_CANCELED rather than an error code.
        screen.findViewById(R.id.close_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
