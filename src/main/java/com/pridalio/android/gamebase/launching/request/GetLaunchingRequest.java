/*
 * Builds the "getLaunching" request, keeping every parameter LaunchingRequest sets and passing 10
 * as its retry count.
 */
package com.pridalio.android.gamebase.launching.request;

public class GetLaunchingRequest extends LaunchingRequest {
    public static final String API_NAME = "getLaunching";

    public GetLaunchingRequest(String userId, long lastCheckedNoticeTime,
                               String transactionId, String appId, final String version) {
        super(API_NAME, userId, lastCheckedNoticeTime, transactionId, appId, version,
                10);
    }
}
