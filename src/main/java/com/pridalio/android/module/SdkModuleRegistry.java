/*
 * Records module names in a static concurrent set and logs each name only the first time it is
 * registered.
 */
package com.pridalio.android.module;

import android.content.Context;

import com.pridalio.android.ToastLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Records which SDK modules (e.g. "iap-google", "push-fcm") the app has started.
 */
public class SdkModuleRegistry {

    private static final String TAG = "SdkModuleRegistry";

    private static final Set<String> modules = new CopyOnWriteArraySet<>();

    public static void register(Context context, String moduleName) {
        // add returns false for a duplicate, so registering a module again logs nothing.
        if (modules.add(moduleName)) {
            ToastLog.d(TAG, "Module registered: " + moduleName + " (" + context.getPackageName() + ")");
        }
    }
}
