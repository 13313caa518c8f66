/*
 * Exposes the Toast push integration's version name as a constant.
 */
package com.pridalio.android.gamebase.push.toastpush;

public class ToastPushVersion {
    public static final String VERSION_NAME = "2.19.0";
}
