/*
 * Asks the user for a set of Android runtime permissions and reports one outcome to
 * PermissionsUtil. The caller starts this activity with the permission names in the "permissions"
 * string-list extra. onCreate requests them under request code 10, and onRequestPermissionsResult
 * turns the system's answer into SUCCESS or FAIL. finishWithResult reports and closes the
 * activity, setting resultSent so that onDestroy reports DESTROY only when the activity goes away
 * before any result was sent.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.R;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.List;

public class GetPermissionsActivity extends Activity {
    private static final String TAG = "GetPermissionsActivity";

    /**
     * Set once a result has been passed to PermissionsUtil; onDestroy reads it to decide whether
     * DESTROY still has to be reported.
     */
    private boolean resultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "GetPermissionsActivity.onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_permissions);

        final int osVersion = Build.VERSION.SDK_INT;
        // API level 23 is Android 6.0; below it, permissions are granted at install, so there is
        // nothing to ask and the request counts as SUCCESS.
        if (osVersion < 23) {
            Logger.d(TAG, "Can't request runtime permissions under OS 6.0.");
            finishWithResult(PermissionsUtil.PermissionResult.SUCCESS);
            return;
        }

        try {
            final Intent intent = getIntent();
            List<String> permissions = intent.getStringArrayListExtra("permissions");
            // A missing extra leaves permissions null, so toArray throws; the catch below then
            // reports FAIL. The code 10 must match the check in onRequestPermissionsResult.
            requestPermissions(permissions.toArray(new String[0]), 10);
        } catch (Exception e) {
            Logger.w(TAG, "Exception : " + e.getMessage());
            finishWithResult(PermissionsUtil.PermissionResult.FAIL);
        }
    }

    private void finishWithResult(PermissionsUtil.PermissionResult result) {
        Logger.d(TAG, "requestFinish(" + result.toString() + ")");
        PermissionsUtil.onRequestPermissionResult(result);
        resultSent = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultSent == false) {
            PermissionsUtil.onRequestPermissionResult(PermissionsUtil.PermissionResult.DESTROY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Builds a log line such as onRequestPermissionsResult(10, (android.permission.CAMERA),
        // (0)); a list is left out when its array is null or empty.
        StringBuilder resultLog = new StringBuilder("onRequestPermissionsResult(");
        resultLog.append(requestCode);
        if (permissions != null && permissions.length > 0) {
            resultLog.append(", (");
            boolean firstInList = true;
            for (String permission : permissions) {
                if (firstInList == false) {
                    resultLog.append(", ");
                }
                resultLog.append(permission);
                firstInList = false;
            }
            resultLog.append(")");
        }
        if (grantResults != null && grantResults.length > 0) {
            resultLog.append(", (");
            boolean firstInList = true;
            for (int grantResult : grantResults) {
                if (firstInList == false) {
                    resultLog.append(", ");
                }
                resultLog.append(grantResult);
                firstInList = false;
            }
            resultLog.append(")");
        }
        resultLog.append(")");
        Logger.d(TAG, resultLog.toString());

        // Results for any other request code are only logged: nothing is reported and the activity
        // stays open.
        if (requestCode != 10) {
            return;
        }

        // One denial fails the whole request. An empty grantResults array, which Android can
        // deliver when the request is interrupted, counts as FAIL.
        if (grantResults == null || grantResults.length == 0) {
            finishWithResult(PermissionsUtil.PermissionResult.FAIL);
            return;
        }
        // Example: grantResults {0, -1} stops at the second entry, because -1 is
        // PERMISSION_DENIED, and reports FAIL; {0, 0} falls through to SUCCESS.
        for (final int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Logger.d(TAG, "permissionNum : " + grantResult);
                finishWithResult(PermissionsUtil.PermissionResult.FAIL);
                return;
            }
        }

        finishWithResult(PermissionsUtil.PermissionResult.SUCCESS);
    }
}
