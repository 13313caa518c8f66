/*
 * Callback interface whose single method receives only a LaunchingStatus, not LaunchingInfo.
 */
package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

public interface LaunchingStatusUpdateListener {
    void onUpdate(LaunchingStatus launchingStatus);
}
