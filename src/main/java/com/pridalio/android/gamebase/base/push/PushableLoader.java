package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.UnsupportedProviderException;

/**
 * Creates the push adapter by reflection, so only an adapter on the classpath can be loaded.
 */
class PushableLoader {
    static GamebaseToastPushable loadToastPushable(String pushType) throws UnsupportedProviderException {
        try {
            // The adapter needs a public constructor taking the push type String; any reflection
            // failure, a missing class included, becomes UnsupportedProviderException.
            return (GamebaseToastPushable) Class.forName("com.pridalio.android.gamebase.push.toastpush.PushAdapter")
                    .getConstructor(String.class).newInstance(pushType);
        } catch (Exception exception) {
            throw new UnsupportedProviderException("Not supported ToastPush(" + pushType + ")", exception);
        }
    }
}
