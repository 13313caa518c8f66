package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's logout callback (see PaycoLoginManager).
 */
public interface OnLogoutListener {
    void onLogout();

    void onFail(PaycoLoginError error);
}
