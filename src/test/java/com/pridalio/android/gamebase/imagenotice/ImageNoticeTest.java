/*
 * Checks the image notice flow under Robolectric: ImageNoticeHelper.show is given parsed notice
 * JSON and two callbacks, and the test follows the started intents from the parent to
 * GamebaseDimmedActivity and then to ImageNoticeActivity. Gamebase URLs are then loaded into the
 * notice's WebView, and the test checks the callbacks that fire and whether the activity finishes.
 */
package com.pridalio.android.gamebase.imagenotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity;
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image notice screen: it opens behind the dimmed activity, sends custom clicks, and "never show today" sticks. */
@RunWith(RobolectricTestRunner.class)
public class ImageNoticeTest {

    private static final String NOTICES = "{\"domain\":\"http://127.0.0.1:9\",\"footerHeight\":40,\"pageList\":[{\"imageNoticeId\":7,"
            + "\"imageInfo\":{\"width\":600,\"height\":400},\"path\":\"/notice/7.html\",\"clickType\":\"custom\",\"clickScheme\":\"reward%3A%2F%2Fgem\"}]}";

    /**
     * Both callbacks append here, so the assertions check the order of events across close and
     * click.
     */
    private final List<String> heard = new ArrayList<>();

    private void show(Activity parent, String notices) {
        ImageNoticeHelper.show(parent, null, ValueObject.fromJson(notices, ImageNoticeInfo.class),
                (GamebaseException e) -> heard.add("closed " + e),
                (String data, GamebaseException e) -> heard.add("event " + data));
    }

    @Before
    public void startTheProgram() {
        // Robolectric creates and attaches GamebaseInitProvider before each test, as the system
        // would on app start.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
    }

    private ImageNoticeActivity open(Activity parent, String notices) {
        show(parent, notices);
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // starts.
        Intent dimmed = shadowOf(parent).getNextStartedActivity();
        assertEquals(GamebaseDimmedActivity.class.getName(), dimmed.getComponent().getClassName());
        // The dimmed activity has to be set up first, because the notice intent is only started
        // from it.
        Activity dimmedActivity = Robolectric.buildActivity(GamebaseDimmedActivity.class, dimmed).setup().get();
        Intent noticeIntent = shadowOf(dimmedActivity).getNextStartedActivity();
        return Robolectric.buildActivity(ImageNoticeActivity.class, noticeIntent).setup().get();
    }

    @Test
    public void noticeOpensSendsClicksAndNeverShowTodayKeepsItClosed() {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        ImageNoticeActivity notice = open(parent, NOTICES);
        WebView webView = notice.findViewById(R.id.view_image_notice_webview);
        assertNotNull(notice.findViewById(R.id.guideline_top));
        assertEquals("http://127.0.0.1:9/notice/7.html", shadowOf(webView).getLastLoadedUrl());

        GamebaseRun.load(webView, "gamebase://imagenotice?action=click");
        GamebaseRun.load(webView, "gamebase://imagenotice?action=nevershowtoday");
        assertTrue(notice.isFinishing());
        assertEquals(Arrays.asList("event reward://gem", "closed null"), heard);

        show(parent, NOTICES);
        // Null means the second show started nothing after "never show today"; the close callback
        // still fires, which is the third entry in heard.
        assertNull(shadowOf(parent).getNextStartedActivity());
        assertEquals("closed null", heard.get(2));
    }

    @Test
    public void anOpenUrlClickOnAMalformedIntentTargetLeavesTheNoticeOpen() {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        ImageNoticeActivity notice = open(parent, NOTICES.replace("7", "8").replace("custom", "openUrl")
                .replace("reward%3A%2F%2Fgem", "intent%3A%23Intent%3Bbogus%3D1%3Bend"));

        GamebaseRun.load(notice.<WebView>findViewById(R.id.view_image_notice_webview), "gamebase://imagenotice?action=click");

        // The failed intent launch neither finishes the notice nor starts an activity.
        assertFalse(notice.isFinishing());
        assertNull(shadowOf(notice).getNextStartedActivity());
    }
}
