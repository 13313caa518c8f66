/*
 * Stand-in for the log collector that com.pridalio.android.logger sends to: REST on 127.0.0.1
 * (okhttp's MockWebServer). It answers each project's settings (the lowest log level it takes,
 * when one is set) and keeps each record it receives for the run. A project can be told to fail,
 * so that its records are answered with a server error.
 */
package com.pridalio.android.stub;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogCollectorServer {

    /** The system property that the logger reads for the collector's base URL. */
    public static final String COLLECTOR_URL_PROPERTY = "toast.logger.url";

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> records = new CopyOnWriteArrayList<>();
    private final Map<String, String> logLevels = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 and points the logger at this server. */
    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("").toString();
        System.setProperty(COLLECTOR_URL_PROPERTY, url.substring(0, url.length() - 1));
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The lowest level the project takes from now on (a logger reads it when it is made). */
    public void setLogLevel(String projectName, String logLevel) {
        logLevels.put(projectName, logLevel);
    }

    /** Answers the project's records with the given HTTP status and keeps none of them. */
    public void failWith(String projectName, int httpStatus) {
        failures.put(projectName, httpStatus);
    }

    /** The records received, in order. */
    public List<JSONObject> getRecords() {
        return records;
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        try {
            if ("GET".equals(request.getMethod()) && path.startsWith("/v2/") && path.endsWith("/settings")) {
                String projectName = path.substring(4, path.length() - "/settings".length());
                JSONObject settings = new JSONObject().putOpt("logLevel", logLevels.get(projectName));
                return json(200, settings);
            }
            if ("POST".equals(request.getMethod()) && "/v2/log".equals(path)) {
                JSONObject record = new JSONObject(request.getBody().readUtf8());
                String projectName = record.optString("projectName");
                if (projectName.isEmpty()) {
                    return json(400, new JSONObject().put("message", "projectName is missing"));
                }
                Integer failure = failures.get(projectName);
                if (failure != null) {
                    return json(failure, new JSONObject().put("message", "collector failure"));
                }
                records.add(record);
                return json(200, new JSONObject().put("isSuccessful", true));
            }
            return new MockResponse().setResponseCode(404);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e.getMessage()));
        }
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
