/*
 * Builds the "getLaunchingStatus" request with the same parameters as LaunchingRequest, but passes
 * 0 as the retry count where GetLaunchingRequest passes 10.
 */
package com.pridalio.android.gamebase.launching.request;

public class GetLaunchingStatusRequest extends LaunchingRequest {
    public static final String API_NAME = "getLaunchingStatus";

    public GetLaunchingStatusRequest(String userId, long lastCheckedNoticeTime,
                                     String transactionId, String appId, final String version) {
        super(API_NAME, userId, lastCheckedNoticeTime, transactionId, appId, version,
                0);
    }
}
