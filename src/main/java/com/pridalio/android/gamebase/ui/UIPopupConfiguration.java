package com.pridalio.android.gamebase.ui;

/**
 * Which popups Gamebase may show, as GamebaseConfiguration.Builder sets them.
 */
public class UIPopupConfiguration {
    /**
     * All three default to false until set.
     */
    public boolean enablePopup;
    public boolean enableLaunchingStatusPopup;
    public boolean enableBanPopup;
}
