package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Client settings of the launching information: stability report and forced remote settings.
 */
public class LaunchingTcgbClient extends ValueObject {
    /**
     * Both fields stay null when not set, so callers must null-check what the getters return.
     */
    LaunchingStability stability;

    LaunchingForceRemoteSettings forceRemoteSettings;

    public LaunchingStability getStability() {
        return stability;
    }

    public LaunchingForceRemoteSettings getForceRemoteSettings() {
        return forceRemoteSettings;
    }
}
