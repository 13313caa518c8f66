package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's login callback (see PaycoLoginManager).
 */
public interface OnLoginListener {
    void onLogin(PaycoLoginExtraResult result);

    void onCancel();

    void onFail(PaycoLoginError error);
}
