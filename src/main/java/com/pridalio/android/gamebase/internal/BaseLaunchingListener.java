/*
 * Abstract base for launching-info update listeners: subclasses must implement
 * onLaunchingInfoUpdate, and init is an optional hook that does nothing here.
 */
package com.pridalio.android.gamebase.internal;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

public abstract class BaseLaunchingListener implements LaunchingInfoUpdateListener {

    public BaseLaunchingListener() {
    }

    public void init() {
    }

    @Override
    public abstract void onLaunchingInfoUpdate(final LaunchingInfo launchingInfo);
}
