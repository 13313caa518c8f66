package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.pridalio.android.stub.SignIn;

/**
 * Stand-in for Google sign-in (Play services auth). The sign-in intent already holds the answer, with
 * no screen: an account whose server auth code is made from the requested client id, or the
 * cancel/failure status a test asked for (SignIn.next("google", ...)). Whoever plays the system hands
 * the intent back as the activity result.
 */
public final class GoogleSignInApi {
    private static final String ACTION = GoogleSignInApi.class.getName() + ".SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        String clientId = client.getSignInOptions().serverClientId;
        Intent intent = new Intent(ACTION);
        switch (SignIn.take("google")) {
            case CANCEL:
                return intent.putExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            case FAIL:
                return intent.putExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_FAILED)
                        .putExtra("statusMessage", "sign-in failed");
            default:
                // Always fills idToken and serverAuthCode; Google's gives each only when the
                // sign-in options requested it.
                return intent.putExtra("statusCode", 0)
                        .putExtra("id", SignIn.userId("google", clientId))
                        .putExtra("email", SignIn.userId("google", clientId) + "@gmail.local")
                        .putExtra("idToken", SignIn.token("google-id", clientId))
                        .putExtra("serverAuthCode", SignIn.token("google", clientId));
        }
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !ACTION.equals(data.getAction())) {
            return null;
        }
        Status status = new Status(data.getIntExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_FAILED),
                data.getStringExtra("statusMessage"));
        GoogleSignInAccount account = status.getStatusCode() != 0 ? null : new GoogleSignInAccount(
                data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("idToken"),
                data.getStringExtra("serverAuthCode"));
        return new GoogleSignInResult(account, status);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, "signed out"));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, "access revoked"));
    }
}
