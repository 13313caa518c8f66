/*
 * Builds ban details from a GamebaseException's extras and adds customer-service contact data from
 * the launching information. Outside code cannot construct it directly and must go through from,
 * which returns null instead of throwing on any failure.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

public class BanInfo extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "ban";

    public String userId;
    public long beginDate;
    public long endDate;
    public String csInfo;
    public String csUrl;
    public String banType;

    public String message;

    private BanInfo() {
    }

    private static String getExtraKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * csInfo and csUrl keep their parsed values when the launching info is null or its lookup
     * throws.
     */
    private void loadLaunchingInfo() {
        try {
            LaunchingInfo launchingInfo = Gamebase.Launching.getLaunchingInformations();

            if (launchingInfo != null) {
                this.csInfo = launchingInfo.getCsInfo();
                this.csUrl = launchingInfo.getCsUrl();
            }
        } catch (Exception e) {
            // do-nothing.
        }
    }

    /**
     * Reads the JSON stored under the "ban" extra key; a missing extra, a parse failure or any
     * later exception all end in a null return.
     */
    public static BanInfo from(GamebaseException ge) {
        try {
            String extra = ge.getExtraString(BanInfo.getExtraKey());
            BanInfo banInfo = ValueObject.fromJson(extra, BanInfo.class);
            banInfo.loadLaunchingInfo();

            return banInfo;
        } catch (Exception e) {
            // do-nothing.
        }
        return null;
    }
}
