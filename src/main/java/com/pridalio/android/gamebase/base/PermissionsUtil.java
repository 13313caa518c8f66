/*
 * Lets a caller ask for a set of Android permissions and get one callback with the result.
 * requestPermissions stores the caller's callback in shared static state under a lock, then starts
 * GetPermissionsActivity with the permission list. onRequestPermissionResult later hands the
 * outcome to that stored callback and clears it. checkPermissions is a separate synchronous check
 * that does not touch the callback.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission request related util.
 */
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    /**
     * Intent extra key that carries the permission list; whatever reads the list back must use
     * this same key.
     */
    public static final String permissionsExtra = "permissions";

    /**
     * Only SUCCESS leads to onSuccess; FAIL and DESTROY both reach the callback as a
     * USER_PERMISSION error.
     */
    public enum PermissionResult {
        SUCCESS,
        FAIL,
        DESTROY
    }

    public interface PermissionsCallback {
        void onSuccess();
        void onError(GamebaseException e);
    }

    /**
     * Guards callback, which requestPermissions writes and onRequestPermissionResult reads and
     * clears, possibly on different threads.
     */
    private static final Object lock = new Object();
    /**
     * At most one pending callback is held, so a second request overwrites it and the earlier
     * caller is never called back.
     */
    private static PermissionsCallback callback = null;

    /**
     * Request the permissions.
     *
     * @param context The Context.
     * @param permissions The permissions.
     * @param callback The PermissionsCallback.
     */
    public static void requestPermissions(final Context context, final List<String> permissions, final PermissionsCallback callback) {
        Logger.d(TAG, "requestPermission permissions : " + permissions);
        // A null or empty list fails at once with INVALID_PARAMETER, without replacing the stored
        // callback or starting the activity.
        if (permissions == null || permissions.size() == 0) {
            Logger.w(TAG, "Please put permissions in array.");
            if (callback != null) {
                callback.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.INVALID_PARAMETER, "Please put permissions in array."));
            }
            return;
        }

        synchronized (lock) {
            PermissionsUtil.callback = callback;
        }

        // Copied because putStringArrayListExtra takes only an ArrayList.
        ArrayList<String> arrPermissions = new ArrayList<String>(permissions);
        Intent permissionsIntent = new Intent(context, GetPermissionsActivity.class);
        permissionsIntent.putStringArrayListExtra(permissionsExtra, arrPermissions);

        // Returns at once; the outcome comes later through onRequestPermissionResult.
        context.startActivity(permissionsIntent);
    }

    /**
     * Called with the result of a permission request.
     *
     * @param result The request result.
     */
    public static void onRequestPermissionResult(PermissionResult result) {
        Logger.d(TAG, "onRequestPermission(" + result.toString() + ")");

        synchronized (lock) {
            // With nothing pending, the result is dropped, so a repeated result call has no
            // effect.
            if (callback == null) {
                return;
            }

            if (result == PermissionResult.SUCCESS) {
                callback.onSuccess();
            } else {
                callback.onError(GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.USER_PERMISSION));
            }
            // Cleared so that each request is answered exactly once.
            callback = null;
        }
    }

    /**
     * Check the permissions.
     *
     * @param context The Context.
     * @param permissions The permissions.
     * @return Returns true if all of permission granted.
     */
    public static boolean checkPermissions(final Context context, final List<String> permissions) {
        Logger.d(TAG, "checkPermissions ");
        if (permissions.size() == 0) {
            Logger.w(TAG, "permissions are empty");
            return false;
        }

        // Runtime permissions exist only from API 23. Below that level, nothing is checked and the
        // method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted. For example, with [CAMERA,
                // RECORD_AUDIO] and CAMERA denied, it returns false without checking the second.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Logger.w(TAG, "requestPermissions : " + permission);
                    return false;
                }
            }
            return true;
        } else {
            Logger.d(TAG, "Can't check permissions under OS 6.0.");
        }

        return true;
    }
}
