package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Naver login SDK's result handler (see OAuthLogin).
 */
public abstract class OAuthLoginHandler extends Handler {
    public OAuthLoginHandler(Looper looper) {
        super(looper);
    }

    public abstract void run(boolean success);
}
