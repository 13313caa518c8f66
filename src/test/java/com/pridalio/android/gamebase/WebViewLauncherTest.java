/*
 * Tests WebViewLauncher.open and CustomSchemeHandler on a plain Activity, with no SDK start-up. An
 * empty URL reports error code 7001 to the callback and starts no activity. The openbrowser scheme
 * decodes its link parameter into an ACTION_VIEW intent. Errors are stored in heard as strings, so
 * the test compares a list.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.protocol.CustomSchemeHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The web view: an invalid URL opens nothing, and gamebase://openbrowser opens the decoded link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLauncherTest {

    /**
     * A bare Activity rebuilt before each test, so no Gamebase initialization is involved.
     */
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void invalidUrlFailsWithoutOpening() {
        // No looper is idled before the assertion, so the empty URL fails synchronously, before
        // any screen is started.
        WebViewLauncher.open(activity, "", null, (GamebaseException e) -> heard.add("code " + e.getCode()), null, null);
        assertEquals(Arrays.asList("code 7001"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openBrowserOpensTheDecodedLink() {
        CustomSchemeHandler handler = new CustomSchemeHandler();
        WebView webView = new WebView(activity);

        // True means the handler took the URL. The percent-encoded link parameter is decoded
        // before it becomes the intent's data.
        assertTrue(handler.shouldHandleCustomScheme(activity, webView,
                "gamebase://openbrowser?link=https%3A%2F%2Fdino.local%2Fnews%3Fid%3D3"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dino.local/news?id=3", browser.getDataString());

        // Without a link parameter the handler declines and returns false.
        assertFalse(handler.shouldHandleCustomScheme(activity, webView, "gamebase://openbrowser?url=x"));
    }
}
