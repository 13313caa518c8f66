/*
 * Entry point for obtaining a push adapter, which delegates loading to PushableLoader, plus string
 * constants naming push types.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.UnsupportedProviderException;

public class PushProvider {

    public static GamebaseToastPushable newToastPushable(String tag) throws UnsupportedProviderException
    {
        return PushableLoader.loadToastPushable(tag);
    }

    public static class Type {
        public static final String NONE = "NONE";
        public static final String FCM = "FCM";
    }
}
