/*
 * Holds one static, mutable Activity reference shared across the process.
 */
package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

public class GamebaseEngine {
    public static Activity activity;
}
