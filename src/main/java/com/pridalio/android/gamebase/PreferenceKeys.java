/*
 * Defines the string keys for gamebase preferences, grouped by comments into token,
 * initialization, authorization, launching and user account entries. The class is package-private,
 * so only code in this package can reach these public constants, and each value is its constant's
 * name written in lower snake case.
 */
package com.pridalio.android.gamebase;

/**
 * Class that defines preference keys used in the gamebase.
 */
final class PreferenceKeys {

    public static final String internalReportConfiguration = "internal_report_configuration";


    // For Gamebase Token
    public static final String authGamebaseToken = "auth_gamebase_token";


    // For Initialize
    public static final String initLastUserZoneType = "init_last_user_zone_type";
    public static final String initFailedInitializeCount = "init_failed_initialize_count";


    // For Authorization
    public static final String authLastLoggedInUserId = "auth_last_logged_in_user_id";
    public static final String authLastLoggedInProvider = "auth_last_logged_in_provider";
    public static final String authLastLoggedInThirdIdpCode = "auth_last_logged_in_third_idp_code";
    public static final String authLastLoggedInIdp = "auth_last_logged_in_idp";

    // For Launching
    public static final String launchingLastCheckedNoticeTime = "launching_last_checked_notice_time";


    // For User Account
    public static final String guestUuid = "guest_uuid";

    public static final String deviceKey = "device_key";
}
