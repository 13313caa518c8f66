/*
 * Stand-in for Twitter's OAuth 1.0a endpoints and verify_credentials (no Twitter here): a plain HTTP
 * server on 127.0.0.1 that the setting gamebase.twitter.url points the adapter at, talking to the
 * adapter's real OAuth client (signpost). Request tokens, verifiers and access tokens are issued per
 * consumer key and kept for the run; the authenticate page signs in at once, redirecting to the
 * callback with the verifier, or showing the PIN for "oob". A test's own SignIn.next("twitter", ...)
 * makes the next sign-in cancel (the page denies) or fail (the request token is refused).
 */
package com.pridalio.android.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterServer {

    /** The system property that TwitterConstants.endpoint reads. */
    public static final String URL_PROPERTY = "gamebase.twitter.url";

    private final MockWebServer server = new MockWebServer();

    /** Request token -> its consumer key, callback, verifier and whether the user denies. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** Access token -> its consumer key. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** Starts the server and points the adapter's setting at it. Returns the base URL. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) throws JSONException {
        HttpUrl url = request.getRequestUrl();
        // No oauth_signature, nonce or timestamp is checked here, unlike Twitter, which refuses a
        // request whose signature does not match.
        Map<String, String> oauth = oauthParameters(request.getHeader("Authorization"));
        switch (url.encodedPath()) {
            case "/oauth/request_token": {
                String consumerKey = oauth.get("oauth_consumer_key");
                SignIn.Outcome outcome = SignIn.take("twitter");
                if (consumerKey == null || outcome == SignIn.Outcome.FAIL) {
                    return new MockResponse().setResponseCode(401).setBody("unknown consumer key");
                }
                String token = "rt-" + UUID.randomUUID();
                requestTokens.put(token, new String[]{consumerKey, oauth.get("oauth_callback"),
                        "v-" + UUID.randomUUID(), String.valueOf(outcome == SignIn.Outcome.CANCEL)});
                return form("oauth_token=" + token + "&oauth_token_secret=s-" + token + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authenticate": {
                String token = url.queryParameter("oauth_token");
                String[] pending = token == null ? null : requestTokens.get(token);
                if (pending == null) {
                    return new MockResponse().setResponseCode(404).setBody("<html><body>Invalid request token.</body></html>");
                }
                boolean oob = "oob".equals(pending[1]);
                if (Boolean.parseBoolean(pending[3])) {
                    return oob ? new MockResponse().setBody("<html><body>You denied the app.</body></html>")
                            : new MockResponse().setResponseCode(302).setHeader("Location", pending[1] + "?denied=" + token);
                }
                if (oob) {
                    return new MockResponse().setHeader("Content-Type", "text/html")
                            .setBody("<html><body><div id=\"oauth_pin\"><p><kbd><code>" + pending[2]
                                    + "</code></kbd></p></div></body></html>");
                }
                return new MockResponse().setResponseCode(302).setHeader("Location",
                        pending[1] + "?oauth_token=" + token + "&oauth_verifier=" + pending[2]);
            }
            case "/oauth/access_token": {
                String[] pending = requestTokens.get(String.valueOf(oauth.get("oauth_token")));
                if (pending == null || !pending[2].equals(oauth.get("oauth_verifier"))) {
                    return new MockResponse().setResponseCode(401).setBody("Invalid request token or verifier.");
                }
                requestTokens.remove(oauth.get("oauth_token"));
                String consumerKey = pending[0];
                // The access token and user id come from the consumer key alone, so every sign-in
                // with one key gets the same ones, whereas Twitter issues them per user.
                String token = SignIn.token("twitter", consumerKey);
                accessTokens.put(token, consumerKey);
                return form("oauth_token=" + token + "&oauth_token_secret=s-" + token
                        + "&user_id=" + SignIn.userId("twitter", consumerKey) + "&screen_name=" + SignIn.userId("twitter", consumerKey));
            }
            case "/1.1/account/verify_credentials.json": {
                String consumerKey = accessTokens.get(String.valueOf(url.queryParameter("oauth_token")));
                if (consumerKey == null) {
                    return new MockResponse().setResponseCode(401).setBody("unknown access token");
                }
                String userId = SignIn.userId("twitter", consumerKey);
                JSONObject user = new JSONObject().put("id", userId).put("id_str", userId).put("name", userId)
                        .put("screen_name", userId);
                if ("true".equals(url.queryParameter("include_email"))) {
                    user.put("email", userId + "@twitter.local");
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(user.toString());
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse form(String body) {
        return new MockResponse().setHeader("Content-Type", "application/x-www-form-urlencoded").setBody(body);
    }

    /** The oauth_* parameters of an "OAuth k="v", ..." header. */
    private static Map<String, String> oauthParameters(String header) {
        Map<String, String> parameters = new HashMap<>();
        if (header == null || !header.startsWith("OAuth ")) {
            return parameters;
        }
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                parameters.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }
}
