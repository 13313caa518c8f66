/*
 * Exercises the facade's Util and Network helpers from an activity started by GamebaseRun. Toasts
 * and alert dialogs are read back through Robolectric's shadows. Permission requests go through a
 * GetPermissionsActivity built from the intent the helper starts. The network calls follow
 * whatever ConnectivityManager's shadow reports as the active network. Callbacks and dialog clicks
 * append strings to heard, so each test checks the order of answers with one list comparison.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Gamebase.Util and Gamebase.Network from the started program. */
@RunWith(RobolectricTestRunner.class)
public class UtilScreensTest {

    private final GamebaseRun run = new GamebaseRun();
    /**
     * Records answers in arrival order; the permission callback and the alert click listener both
     * write to it.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Shared by every permission request in the class, so the denied, granted and empty-list
     * requests all land in heard in the order they answer.
     */
    private final PermissionsUtil.PermissionsCallback permissionsCallback = new PermissionsUtil.PermissionsCallback() {
        @Override
        public void onSuccess() {
            heard.add("granted");
        }

        @Override
        public void onError(GamebaseException e) {
            heard.add("error " + e.getCode());
        }
    };

    @Before
    public void start() throws Exception {
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /**
     * Clicks the positive button of the newest dialog, then idles the main looper so the click's
     * posted work runs. It returns the dialog so the caller can check that it closed.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void toastAndAlertsShowTheirTextAndTheClickReachesTheListener() {
        Gamebase.Util.showToast(run.activity, "Saved", Toast.LENGTH_SHORT);
        // Idled before reading, so any work the call posted to the main thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Gamebase.Util.showAlert(run.activity, "Notice", "Server check at 10:00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // An alert with no listener still closes on OK.
        assertFalse(clickOk().isShowing());

        // which is the id of the clicked button, so the expected entry is built from
        // BUTTON_POSITIVE.
        Gamebase.Util.showAlert(run.activity, "Reward", "100 gems", (dialog, which) -> heard.add("clicked " + which));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100 gems", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickOk();
        // Only one entry appears, because the first alert has no listener and writes nothing.
        assertEquals(Arrays.asList("clicked " + DialogInterface.BUTTON_POSITIVE), heard);
    }

    /**
     * Plays the system for a camera request. It checks that the helper started
     * GetPermissionsActivity with the permission in its permissions extra, builds that activity
     * from the same intent, and checks that it asked for exactly that permission.
     */
    private GetPermissionsActivity requestCamera() {
        Gamebase.Util.requestPermissions(run.activity, Arrays.asList(Manifest.permission.CAMERA), permissionsCallback);
        Intent started = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), started.getStringArrayListExtra("permissions"));
        // Robolectric does not launch started activities, so the screen is built here from the
        // recorded intent.
        GetPermissionsActivity screen = Robolectric.buildActivity(GetPermissionsActivity.class, started).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        return screen;
    }

    @Test
    public void requestPermissionsAsksThroughItsScreenAndReportsTheAnswer() {
        List<String> camera = Arrays.asList(Manifest.permission.CAMERA);
        // False at first, because the test application holds no camera permission until it is
        // granted below.
        assertFalse(Gamebase.Util.checkPermissions(run.activity, camera));

        GetPermissionsActivity denied = requestCamera();
        // The request code 10 is chosen by the test. A denied answer finishes the screen and
        // reports an error through the callback.
        denied.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        GetPermissionsActivity granted = requestCamera();
        // Granted on the application before the answer arrives, so that checkPermissions sees the
        // grant afterwards.
        shadowOf((Application) run.activity.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        granted.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Gamebase.Util.checkPermissions(run.activity, camera));

        // An empty list is refused through the same callback, with a code of its own.
        Gamebase.Util.requestPermissions(run.activity, Collections.emptyList(), permissionsCallback);
        // The order matches the three requests: the denied one, the granted one, then the empty
        // list.
        assertEquals(Arrays.asList("error 5", "granted", "error 3"), heard);
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as the active one; the facade reads it with no server
        // involved.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Gamebase.Network.isConnected());
        // 1 is the value of ConnectivityManager.TYPE_WIFI, the type set above.
        assertEquals(1, Gamebase.Network.getType());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Gamebase.Network.isConnected());
        // With no active network, the type falls to -1 and the type name to null.
        assertEquals(-1, Gamebase.Network.getType());
        assertNull(Gamebase.Network.getTypeName());
    }
}
