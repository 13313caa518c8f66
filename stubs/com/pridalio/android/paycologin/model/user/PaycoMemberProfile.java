package com.pridalio.android.paycologin.model.user;

/**
 * Stand-in for the Payco login SDK's member profile (see PaycoLoginManager).
 */
public final class PaycoMemberProfile {
    private final String idNo;

    public PaycoMemberProfile(String idNo) {
        this.idNo = idNo;
    }

    public String getIdNo() {
        return idNo;
    }
}
