package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API: the "me" request answers at once with the fields asked for
 * that the token's user has (id, name, email), or a Graph error for a token that is not current.
 */
public final class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls the callback on the calling thread before returning, unlike the Facebook SDK, which
     * sends the request on a background thread and answers later.
     */
    public void executeAsync() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError("invalid access token")));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.getUserId());
                        break;
                    case "name":
                        // The name is the token's user id here, not the account's real name.
                        me.put("name", accessToken.getUserId());
                        break;
                    case "email":
                        me.put("email", accessToken.getUserId() + "@facebook.local");
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        callback.onCompleted(me, new GraphResponse(me, null));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
