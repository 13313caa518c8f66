package com.pridalio.android.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;
import com.pridalio.android.stub.SignIn;

/**
 * Stand-in for the Payco login SDK (no Payco app or server here): the login answers at once, with no
 * screen, with a token made from the client id, or with the cancel or error that a test asked for
 * (SignIn.next("payco", ...)); the member profile answers for the token that is current.
 */
public final class PaycoLoginManager {
    private static final PaycoLoginManager INSTANCE = new PaycoLoginManager();

    private String clientId;
    private String accessToken;

    public static PaycoLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PaycoLoginManagerConfiguration configuration) {
        clientId = configuration.clientId;
    }

    public void login(Activity activity, OnLoginListener listener) {
        switch (SignIn.take("payco")) {
            case CANCEL:
                listener.onCancel();
                break;
            case FAIL:
                listener.onFail(new PaycoLoginError(-1, "login failed"));
                break;
            default:
                accessToken = SignIn.token("payco", clientId);
                listener.onLogin(new PaycoLoginExtraResult());
                break;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void getMemberProfile(String token, OnMemberProfileListener listener) {
        if (token == null || !token.equals(accessToken)) {
            listener.onFail(new PaycoLoginError(401, "invalid access token"));
        } else {
            listener.onMemberProfile(new PaycoMemberProfile(SignIn.userId("payco", clientId)));
        }
    }

    public void logout(OnLogoutListener listener) {
        accessToken = null;
        listener.onLogout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
