/*
 * Delivers the log records of one app key to an HTTP collector through a single daemon worker
 * thread, so records are handled strictly in submission order and never block the caller. The
 * constructor queues a settings fetch first, so any level filter it installs is in place before
 * records queued after it are checked. Each record is checked against the filter, merged with
 * logger-wide and per-record fields into JSON, and posted. On success the backlog kept in shared
 * preferences is replayed; on a network-class failure the record is appended to that backlog. A
 * listener, read once per record, hears each outcome.
 */
package com.pridalio.android.logger;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.filter.LogFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the log records of one project (app key) to the log collector, one at a time in the order
 * logged. The collector's settings for the project name the lowest level it takes; records below
 * it are filtered out on the device. A record that cannot reach the collector is kept in the app's
 * storage and sent after the next record that gets through.
 */
public class Logger {

    private static final String TAG = "ToastLogger";
    /** System property holding the collector's base URL. */
    static final String COLLECTOR_URL_PROPERTY = "toast.logger.url";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    /**
     * Preference key under which the backlog is kept as one JSON array string.
     */
    private static final String SAVED_RECORDS = "records";
    /** The members that every record has; the others are its user fields. */
    private static final List<String> RECORD_FIELDS = Arrays.asList("projectName", "sdkVersion", "logType",
            "logLevel", "body", "createTime", "transactionID");

    private final LoggerConfiguration configuration;
    /**
     * A concurrent map, because setUserField runs on the caller's thread while toRecord iterates
     * the map on the worker thread.
     */
    private final Map<String, Object> userFields = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // A daemon, so that records still queued never keep the process alive.
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile ToastLoggerListener listener;
    private volatile LogFilter logFilter;
    /** The records kept while the collector could not be reached; none without a context. */
    private final SharedPreferences savedRecords;

    Logger(Context context, LoggerConfiguration configuration) {
        this.configuration = configuration;
        // One preference file per app key, so loggers of different projects never share a backlog.
        this.savedRecords = (context != null)
                ? context.getSharedPreferences("toast_logger_" + configuration.getAppKey(), Context.MODE_PRIVATE) : null;
        // This task is queued before any record can be, so on the single worker the settings
        // request always runs first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadSettings();
            }
        });
    }

    public void debug(String category, String message, Map<String, Object> fields) {
        log(LogLevel.DEBUG, category, message, fields);
    }

    public void info(String category, String message, Map<String, Object> fields) {
        log(LogLevel.INFO, category, message, fields);
    }

    public void warn(String category, String message, Map<String, Object> fields) {
        log(LogLevel.WARN, category, message, fields);
    }

    public void error(String category, String message, Map<String, Object> fields) {
        log(LogLevel.ERROR, category, message, fields);
    }

    public void fatal(String category, String message, Map<String, Object> fields) {
        log(LogLevel.FATAL, category, message, fields);
    }

    private void log(LogLevel level, String category, String message, Map<String, Object> fields) {
        log(LogEntry.newBuilder()
                .setLogType(category)
                .setLogLevel(level)
                .setLogMessage(message)
                .setUserFields(fields)
                .build());
    }

    /**
     * Returns at once; the record waits behind earlier records and the settings fetch.
     */
    public void log(final LogEntry logEntry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(logEntry);
            }
        });
    }

    /**
     * Fields sent with every later record of this logger.
     */
    public void setUserField(String field, Object value) {
        // A null field or value leaves the map untouched, since ConcurrentHashMap rejects nulls; a
        // repeated field replaces its value.
        if (field != null && value != null) {
            userFields.put(field, value);
        }
    }

    public void setLoggerListener(ToastLoggerListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a record ahead of the app going down: waits (a few seconds at most) until it is out.
     */
    void sendAndWait(final LogEntry logEntry) {
        try {
            // This runs on the same worker as normal records, so it waits behind every record
            // still queued. The five-second cap bounds that whole wait, and on timeout the task
            // stays queued.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    send(logEntry);
                }
            }).get(5, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            ToastLog.w(TAG, "Failed to send the log: " + e);
        }
    }

    /**
     * Filters, sends or keeps one record and tells the listener the outcome.
     */
    private void send(LogEntry logEntry) {
        // Read once, so a listener or filter set during this send does not change how this record
        // is handled.
        ToastLoggerListener currentListener = listener;
        LogFilter filter = logFilter;
        // A filtered record is neither posted nor saved; only the listener hears of it.
        if (filter != null && filter.isFiltered(logEntry)) {
            if (currentListener != null) {
                currentListener.onFilter(logEntry, filter);
            }
            return;
        }
        JSONObject record = null;
        try {
            record = toRecord(logEntry);
            post(record);
            if (currentListener != null) {
                currentListener.onSuccess(logEntry);
            }
            // The backlog is replayed only after a fresh record gets through, which shows the
            // collector is reachable again.
            sendSaved(currentListener);
        } catch (IOException | JSONException e) {
            // Only connection, DNS and timeout failures are kept; an HTTP error status or a JSON
            // failure goes to onError. These three types can only come from post, after record is
            // assigned, so save always gets the built record. When save returns false, the failure
            // also goes to onError.
            if ((e instanceof ConnectException || e instanceof UnknownHostException
                    || e instanceof InterruptedIOException) && save(record)) {
                if (currentListener != null) {
                    currentListener.onSave(logEntry);
                }
                return;
            }
            ToastLog.w(TAG, "Failed to send the log: " + e.getMessage());
            if (currentListener != null) {
                currentListener.onError(logEntry, e);
            }
        }
    }

    private JSONObject toRecord(LogEntry logEntry) throws JSONException {
        JSONObject record = new JSONObject();
        // Logger-wide fields go in first, then the record's own, then the fixed members. On a name
        // clash the record's field beats the logger's and the fixed members beat both; for
        // example, a user field named "body" is overwritten by the message.
        for (Map.Entry<String, Object> field : userFields.entrySet()) {
            record.put(field.getKey(), JSONObject.wrap(field.getValue()));
        }
        for (Map.Entry<String, Object> field : logEntry.getUserFields().entrySet()) {
            record.put(field.getKey(), JSONObject.wrap(field.getValue()));
        }
        record.put("projectName", configuration.getAppKey())
                .put("sdkVersion", ToastSdk.getSdkVersion())
                .put("logType", logEntry.getLogType())
                .put("logLevel", logEntry.getLogLevel().name())
                .put("body", logEntry.getLogMessage())
                .put("createTime", logEntry.getCreateTime())
                .put("transactionID", logEntry.getTransactionId());
        return record;
    }

    /** The record's entry as it was logged. */
    private static LogEntry toLogEntry(JSONObject record) throws JSONException {
        // Every member not in RECORD_FIELDS comes back as a user field, so a logger-wide field
        // merged in at send returns as if the record had carried it.
        Map<String, Object> userFields = new HashMap<>();
        for (Iterator<String> names = record.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!RECORD_FIELDS.contains(name)) {
                userFields.put(name, record.get(name));
            }
        }
        // A missing fixed member throws JSONException.
        return new LogEntry(record.getString("logType"), LogLevel.valueOf(record.getString("logLevel")),
                record.getString("body"), record.getString("transactionID"), record.getLong("createTime"), userFields);
    }

    /** Keeps the record in the app's storage; false when the logger has none. */
    private boolean save(JSONObject record) {
        if (savedRecords == null) {
            return false;
        }
        try {
            // Reads, appends and rewrites the whole array. Only the worker thread calls this, so
            // no other write of this logger can interleave.
            JSONArray records = new JSONArray(savedRecords.getString(SAVED_RECORDS, "[]")).put(record);
            // commit, not apply, so the result tells whether the record was really stored.
            return savedRecords.edit().putString(SAVED_RECORDS, records.toString()).commit();
        } catch (JSONException e) {
            return false;
        }
    }

    /** Sends the kept records, oldest first, until one does not get through. */
    private void sendSaved(ToastLoggerListener currentListener) {
        if (savedRecords == null) {
            return;
        }
        try {
            JSONArray records = new JSONArray(savedRecords.getString(SAVED_RECORDS, "[]"));
            while (records.length() > 0) {
                // Always takes the head and rewrites storage after each success, so a failure
                // midway leaves exactly the unsent records, oldest first. With three kept and the
                // second failing, the first is removed and two stay.
                JSONObject record = records.getJSONObject(0);
                post(record);
                records.remove(0);
                savedRecords.edit().putString(SAVED_RECORDS, records.toString()).commit();
                if (currentListener != null) {
                    // The listener gets a rebuilt entry that carries the original transaction id
                    // and time.
                    currentListener.onSuccess(toLogEntry(record));
                }
            }
        } catch (IOException | JSONException e) {
            ToastLog.w(TAG, "Failed to send the saved logs: " + e.getMessage());
        }
    }

    private void post(JSONObject record) throws IOException {
        Request request = new Request.Builder()
                .url(collectorUrl() + "/v2/log")
                .post(RequestBody.create(record.toString(), JSON))
                .build();
        // try-with-resources closes the response, which releases its connection.
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            // A non-2xx status becomes a plain IOException, which send does not count as
            // transient, so such a record is reported, not kept.
            if (!response.isSuccessful()) {
                throw new IOException("The log collector answered HTTP " + response.code());
            }
        }
    }

    /**
     * Reads the project's settings from the collector; without them no record is filtered.
     */
    private void loadSettings() {
        Request request = new Request.Builder()
                .url(collectorUrl() + "/v2/" + configuration.getAppKey() + "/settings")
                .build();
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("The log collector answered HTTP " + response.code());
            }
            // A missing "logLevel" leaves the filter null, so every record is posted; an unknown
            // name throws IllegalArgumentException, which is caught below with the same result.
            String level = new JSONObject(response.body().string()).optString("logLevel", null);
            if (level != null) {
                logFilter = new LogFilter("LogLevelFilter", LogLevel.valueOf(level));
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            ToastLog.w(TAG, "Failed to load the log settings: " + e.getMessage());
        }
    }

    private static String collectorUrl() {
        // Read on each request, so the property can be set or changed after the logger exists;
        // without it a local default address is used.
        return System.getProperty(COLLECTOR_URL_PROPERTY, "http://127.0.0.1:8080");
    }
}
