package com.pridalio.android.paycologin;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

/**
 * Stand-in for the Payco login SDK's profile callback (see PaycoLoginManager).
 */
public interface OnMemberProfileListener {
    void onMemberProfile(PaycoMemberProfile profile);

    void onFail(PaycoLoginError error);
}
