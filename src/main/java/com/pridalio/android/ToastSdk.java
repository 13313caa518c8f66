package com.pridalio.android;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.util.Validate;

import java.util.List;

/**
 * Static entry point; initialized and debugMode are class-wide.
 */
public class ToastSdk {

    private static final String TAG = "ToastSdk";

    private static boolean debugMode;
    private static boolean initialized;

    private ToastSdk() {
    }

    /**
     * Initialize Toast SDK.
     *
     * @param context the application context.
     */
    @Deprecated
    public synchronized static void initialize(Context context) {
        // A second initialize only logs a warning and keeps the first context.
        if (initialized) {
            ToastLog.w(TAG, "It has already been initialized.");
            return;
        }

        // Checked after the repeat guard, so a repeat call with a null context only warns.
        Validate.notNull(context, "context cannot be null.");

        ToastSdkState.getInstance().setApplicationContext(context);

        // Set last, so a failure in the validation or setup leaves the SDK uninitialized and the
        // call can be retried.
        initialized = true;
    }

    /**
     * Whether Toast SDK has been initialized.
     *
     * @return whether Toast SDK has been initialized.
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * Return the application context of SDK.
     *
     * @return the application context of SDK.
     */
    public static Context getApplicationContext() {
        return ToastSdkState.getInstance().getApplicationContext();
    }

    /**
     * Sets whether to print a log to the logcat.
     *
     * @param debugMode if true log output to the logcat. Otherwise, no log output to the
     *                  logcat
     */
    public static void setDebugMode(boolean debugMode) {
        // Debug mode lowers the threshold to DEBUG; otherwise only WARN and above reach logcat.
        ToastLog.setLogLevel(debugMode ? Log.DEBUG : Log.WARN);
        ToastSdk.debugMode = debugMode;
    }

    /**
     * Return whether to print a log to the logcat.
     *
     * @return whether to print a log to the logcat.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Sets the userId to uniquely identify the user of the game.
     *
     * @param userId the user id of game.
     */
    public static void setUserId(String userId) {
        ToastSdkState.getInstance().setUserId(userId);
    }

    public static String getUserId() {
        return ToastSdkState.getInstance().getUserId();
    }

    public static void setOptionalPolicies(List<String> optionalPolicies) {
        ToastSdkState.getInstance().setOptionalPolicies(optionalPolicies);
    }

    public static String getSdkVersion() {
        // Kept as a literal; it matches VERSION_NAME in the build config classes.
        return "0.24.2";
    }

}
