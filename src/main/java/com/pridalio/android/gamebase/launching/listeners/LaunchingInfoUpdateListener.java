/*
 * Callback interface whose single method receives a LaunchingInfo object.
 */
package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

public interface LaunchingInfoUpdateListener {
    void onLaunchingInfoUpdate(LaunchingInfo launchingInfo);
}
