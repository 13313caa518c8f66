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
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.protocol.CustomSchemeHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The web view's schemes: the game's own schemes while it is open, and gamebase://openbrowser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLauncherTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void registeredSchemesReachTheGameUntilTheViewCloses() {
        WebViewLauncher.open(activity, "https://dino.local/event", null,
                (GamebaseException e) -> heard.add("closed " + e),
                Arrays.asList("MyGame://"),
                (String url, GamebaseException e) -> heard.add(url));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamebaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://dino.local/event", new WebViewIntent(started).getUrl());

        WebViewLauncher.dispatchUserScheme(null, "mygame://reward?gem=10");
        WebViewLauncher.dispatchUserScheme(null, "other://reward");
        WebViewLauncher.onActivityResult(38290, Activity.RESULT_OK, null);
        WebViewLauncher.dispatchUserScheme(null, "mygame://late");

        assertEquals(Arrays.asList("mygame://reward?gem=10", "closed null"), heard);
    }

    @Test
    public void invalidUrlFailsWithoutOpening() {
        WebViewLauncher.open(activity, "", null, (GamebaseException e) -> heard.add("code " + e.getCode()), null, null);
        assertEquals(Arrays.asList("code 7001"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openBrowserOpensTheDecodedLink() {
        CustomSchemeHandler handler = new CustomSchemeHandler();
        WebView webView = new WebView(activity);

        assertTrue(handler.shouldHandleCustomScheme(activity, webView,
                "gamebase://openbrowser?link=https%3A%2F%2Fdino.local%2Fnews%3Fid%3D3"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dino.local/news?id=3", browser.getDataString());

        assertFalse(handler.shouldHandleCustomScheme(activity, webView, "gamebase://openbrowser?url=x"));
    }
}
