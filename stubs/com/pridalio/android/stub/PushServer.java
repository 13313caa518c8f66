/*
 * Stand-in for the push server: REST on 127.0.0.1 (okhttp's MockWebServer) as push.ttia.PushApiClient calls
 * it. It keeps each registered token of an app key with what was registered (agreement, language, user, ...)
 * for the run, answers queries from that, drops a token on unregister and when a registration names it as
 * the old token. Every answer is {"header":{"isSuccessful","resultCode","resultMessage"}[,"token":{...}]}.
 */
package com.pridalio.android.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushServer {

    /** The system property that PushApiClient reads. */
    public static final String SERVER_URL_PROPERTY = "toast.push.url";

    private final MockWebServer server = new MockWebServer();
    /** appKey + "/" + token -> the registration as kept. */
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    /** Starts the server and points the push setting at it. Returns its base URL. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (JSONException e) {
                    return reply(400, 400, "Invalid JSON: " + e.getMessage(), null);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(SERVER_URL_PROPERTY, url);
        return url;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The token as kept for the app key, or null. */
    public JSONObject token(String appKey, String token) {
        return tokens.get(appKey + "/" + token);
    }

    private MockResponse answer(RecordedRequest request) throws JSONException {
        // /appkeys/{appKey}/tokens[/{token}]
        String[] path = request.getRequestUrl().pathSegments().toArray(new String[0]);
        if (path.length < 3 || !"appkeys".equals(path[0]) || !"tokens".equals(path[2])) {
            return reply(404, 404, "Unknown path " + request.getPath(), null);
        }
        String appKey = path[1];
        if (path.length == 3 && "POST".equals(request.getMethod())) {
            return register(appKey, new JSONObject(request.getBody().readUtf8()));
        }
        if (path.length == 4) {
            String key = appKey + "/" + path[3];
            JSONObject token = "DELETE".equals(request.getMethod()) ? tokens.remove(key) : tokens.get(key);
            if (token == null) {
                return reply(404, 404, "Token is not registered", null);
            }
            return reply(200, 0, "SUCCESS", token);
        }
        return reply(405, 405, request.getMethod() + " is not allowed on " + request.getPath(), null);
    }

    private MockResponse register(String appKey, JSONObject registration) throws JSONException {
        if (registration.optString("token").isEmpty() || registration.optString("uid").isEmpty()) {
            return reply(400, 400, "token and uid are required", null);
        }
        String oldToken = (String) registration.remove("oldToken");
        JSONObject before = tokens.remove(appKey + "/" + (oldToken != null ? oldToken : registration.getString("token")));
        String activated = before != null ? before.getString("activatedDateTime")
            : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
        registration.put("activatedDateTime", activated);
        tokens.put(appKey + "/" + registration.getString("token"), registration);
        return reply(200, 0, "SUCCESS", registration);
    }

    private static MockResponse reply(int status, int resultCode, String message, JSONObject token) {
        try {
            JSONObject body = new JSONObject().put("header", new JSONObject().put("isSuccessful", resultCode == 0)
                .put("resultCode", resultCode).put("resultMessage", message));
            if (token != null) {
                body.put("token", token);
            }
            return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setBody(body.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
