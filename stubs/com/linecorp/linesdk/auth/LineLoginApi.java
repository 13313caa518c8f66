package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.pridalio.android.stub.SignIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the LINE SDK's login (no LINE app or server here). The login intent already holds the
 * answer, with no screen: a token made from the channel id, or the cancel/error that a test asked
 * for (SignIn.next("line", ...)); whoever plays the system hands the intent back as the activity
 * result. A token read from a result stays the channel's current token until the client logs out.
 */
public final class LineLoginApi {
    private static final String ACTION = "com.linecorp.linesdk.LOGIN";
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final Map<String, LineAccessToken> CURRENT = new ConcurrentHashMap<>();

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION).putExtra("channelId", channelId)
                .putExtra("outcome", SignIn.take("line").name());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            // SERVER_ERROR here; LINE answers INTERNAL_ERROR for a missing intent.
            return new LineLoginResult(LineApiResponseCode.SERVER_ERROR, null, null,
                    new LineApiError(-1, "no login result"));
        }
        String channelId = intent.getStringExtra("channelId");
        switch (SignIn.Outcome.valueOf(intent.getStringExtra("outcome"))) {
            case CANCEL:
                return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError(-1, "canceled"));
            case FAIL:
                return new LineLoginResult(LineApiResponseCode.SERVER_ERROR, null, null,
                        new LineApiError(500, "login failed"));
            default:
                LineAccessToken token = new LineAccessToken(SignIn.token("line", channelId), EXPIRES_IN_MILLIS,
                        System.currentTimeMillis());
                CURRENT.put(channelId, token);
                return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(token),
                        profileOf(channelId), null);
        }
    }

    /** The channel's current token, or null. */
    public static LineAccessToken currentToken(String channelId) {
        return CURRENT.get(channelId);
    }

    public static void clearToken(String channelId) {
        CURRENT.remove(channelId);
    }

    public static LineProfile profileOf(String channelId) {
        return new LineProfile(SignIn.userId("line", channelId), "LINE user");
    }
}
