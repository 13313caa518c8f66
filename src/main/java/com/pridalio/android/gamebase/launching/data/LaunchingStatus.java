package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The codes 200 to 2xx let the game run, 3xx blocks or gates play, and 5xx is a server error;
 * LaunchingStatusPopup switches on these values.
 */
public class LaunchingStatus extends ValueObject {
    // 200: Inservice, 201: Recommended, 202: QA white list, 203: In test, 204: In review, 205: In beta
    public static final int IN_SERVICE = 200;
    public static final int RECOMMEND_UPDATE = 201;
    public static final int IN_SERVICE_BY_QA_WHITE_LIST = 202;
    public static final int IN_TEST = 203;
    public static final int IN_REVIEW = 204;
    public static final int IN_BETA = 205;
    // 300: Needs update, 301: Forbidden user, 302: Service closed, 303: Inspecting, 304: Inspecting all services
    public static final int REQUIRE_UPDATE = 300;
    public static final int BLOCKED_USER = 301;
    public static final int TERMINATED_SERVICE = 302;
    public static final int INSPECTING_SERVICE = 303;
    public static final int INSPECTING_ALL_SERVICES = 304;
    // 5XX: Server error
    public static final int INTERNAL_SERVER_ERROR = 500;

    int code;
    String message;

    /**
     * Returns status code of the game.
     *
     * @return Returns status code of the game.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns a detailed status message of the game, or null.
     *
     * @return Returns a detailed status message of the game, or null.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns whether game is playable.<br>
     *
     * @return When status code is greater than or equal to 200 AND less than 300, return true, the game is playable.
     */
    @Deprecated
    public boolean isPlayable() {
        // Any code from 200 through 299 counts as playable, including codes that have no named
        // constant.
        return code >= IN_SERVICE && code < 300;
    }

    /**
     * @return When status code is 303 or 304, return true.
     */
    public boolean isInspectingService() {
        // Covers both single-service and all-services maintenance, matching the case that shows
        // the maintenance popup.
        return code == INSPECTING_SERVICE || code == INSPECTING_ALL_SERVICES;
    }

    /**
     * Package-private so that only this package and deserialization create instances; code
     * defaults to 0.
     */
    LaunchingStatus() {
    }
}
