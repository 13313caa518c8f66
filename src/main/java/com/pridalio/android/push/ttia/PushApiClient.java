/*
 * Sends register, query and unregister calls for push tokens over one shared OkHttpClient, each
 * built on the same tokens URL and dispatched through send. send enqueues the call, so the network
 * work and the parsing of the JSON envelope run on OkHttp threads. deliver then posts the outcome
 * to the UI thread. A token object is passed only on success.
 */
package com.pridalio.android.push.ttia;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.util.UiThreadHelper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * REST client of the push server (base URL: system property "toast.push.url"). Tokens live under
 * /appkeys/{appKey}/tokens; each answer is {"header":{"isSuccessful","resultCode","resultMessage"},"token":{...}}.
 * Results come back on the UI thread; a failed call or a failure header gives API_SERVER_ERROR.
 */
public class PushApiClient {
    private static final String TAG = PushApiClient.class.getSimpleName();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client is shared by all calls, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ApiCallback {
        void onResponse(PushResult result, JSONObject token);
    }

    public static void register(String appKey, PushRegistration registration, ApiCallback callback) {
        RequestBody body = RequestBody.create(registration.toJsonObject().toString(), JSON);
        send(new Request.Builder().url(tokensUrl(appKey).build()).post(body).build(), callback);
    }

    public static void query(String appKey, String token, ApiCallback callback) {
        // addPathSegment percent-encodes the token, so a '/' stays inside one segment; for example
        // token a/b under app key K gives .../appkeys/K/tokens/a%2Fb.
        send(new Request.Builder().url(tokensUrl(appKey).addPathSegment(token).build()).get().build(), callback);
    }

    public static void unregister(String appKey, String token, ApiCallback callback) {
        send(new Request.Builder().url(tokensUrl(appKey).addPathSegment(token).build()).delete().build(), callback);
    }

    private static HttpUrl.Builder tokensUrl(String appKey) {
        // The property is read on every call, so a change takes effect on the next request; an
        // unparseable value makes HttpUrl.get throw IllegalArgumentException on the caller's
        // thread.
        return HttpUrl.get(System.getProperty("toast.push.url", "http://127.0.0.1:8080")).newBuilder()
            .addPathSegment("appkeys").addPathSegment(appKey).addPathSegment("tokens");
    }

    private static void send(final Request request, final ApiCallback callback) {
        PushLog.d(TAG, request.method() + " " + request.url());
        // enqueue returns at once; the Callback methods run later on an OkHttp worker thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new PushResult(PushResult.API_SERVER_ERROR, "Fail to request " + request.url(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An empty body, non-JSON text or a missing header object throws here and ends
                    // in the catch as an invalid response.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject header = json.getJSONObject("header");
                    // Both a 2xx status and header isSuccessful are required; for example HTTP 200
                    // with isSuccessful false, resultCode 5 and resultMessage X gives "Server
                    // error(5) : X".
                    if (response.isSuccessful() && header.optBoolean("isSuccessful")) {
                        deliver(callback, PushResult.newSuccess(), json.optJSONObject("token"));
                    } else {
                        deliver(callback, new PushResult(PushResult.API_SERVER_ERROR, "Server error("
                            + header.optInt("resultCode") + ") : " + header.optString("resultMessage")), null);
                    }
                } catch (Exception e) {
                    deliver(callback, new PushResult(PushResult.API_SERVER_ERROR,
                        "Invalid response(" + response.code() + ")", e), null);
                } finally {
                    // Closing in finally releases the connection whether or not parsing succeeded.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ApiCallback callback, final PushResult result, final JSONObject token) {
        // The callback runs on the UI thread, so it must be non-null or run throws there.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, token);
            }
        });
    }
}
