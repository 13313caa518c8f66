/*
 * Feeds LaunchingStatusPopup.showStatus a LaunchingInfo built from JSON with a chosen status code,
 * and counts how often its completion action runs. Service codes run the action without a dialog.
 * Error and unknown codes open an AlertDialog, and the action runs only after its positive button
 * is clicked. Each step idles the main looper so the posted UI work is done before the test checks
 * it.
 */
package com.pridalio.android.gamebase.launching.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Launching status codes to their popups, as LaunchingStatusPopup maps them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingStatusPopupTest {

    private final LaunchingStatusPopup popup = new LaunchingStatusPopup();
    private Activity activity;
    /**
     * Counts completion actions across every show call in one test.
     */
    private int actions;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(int code, String launchingExtra) {
        // The JSON fixes the message and the app part; launchingExtra is spliced into the
        // launching object after app, so a non-empty value must start with a comma.
        LaunchingInfo info = ValueObject.fromJson("{\"launching\":{\"status\":{\"code\":" + code
                + ",\"message\":\"status message\"},\"app\":{\"typeCode\":\"REAL\",\"install\":{\"url\":\"market://details?id=dino\"}}"
                + launchingExtra + "}}", LaunchingInfo.class);
        popup.showStatus(activity, info, () -> actions++);
        // Idling makes any dialog or toast posted by showStatus visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog clickPositive() {
        // The latest dialog is the one the last show opened; the click plus idle lets its action
        // run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void serviceCodesGoOnAtOnceAndBetaShowsItsMessage() {
        // 200 and 204 both run the action at once with no dialog, so actions is 2.
        show(200, "");
        show(204, "");
        assertEquals(2, actions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 205 also goes on, and shows the status message as a toast.
        show(205, "");
        assertEquals(3, actions);
        assertEquals("status message", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorAndUnknownCodesShowTheCodeInTheErrorPopup() {
        show(500, "");
        // The popup message is "NAME (code) : message"; a code without a name, such as 499, shows
        // as "Unknown status code". Each click runs the action once, so actions is 2.
        assertEquals("INTERNAL_SERVER_ERROR (500) : status message", shadowOf(clickPositive()).getMessage());
        show(499, "");
        assertEquals("Unknown status code (499) : status message", shadowOf(clickPositive()).getMessage());
        assertEquals(2, actions);
    }
}
