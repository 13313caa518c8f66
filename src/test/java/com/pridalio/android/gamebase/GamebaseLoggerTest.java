/*
 * Exercises Gamebase.Logger against the log collector that GamebaseRun starts. It covers level
 * filtering, per-record user fields, send errors, and records saved while the collector is down.
 * It also covers starting from the app's manifest metadata, crash reports, and the SDK log level
 * taken from launching data. The default uncaught exception handler is saved before each test and
 * restored after it, so a handler set during a test does not outlive it. Listener outcomes collect
 * in heard, in the order they are reported.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.stub.LogCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Gamebase.Logger from the started program, against the log collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseLoggerTest {

    private final GamebaseRun run = new GamebaseRun();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void start() throws Exception {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        GamebaseRun.newProcess();
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
        GamebaseRun.newProcess();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Collects the records of one project in the order the collector holds them.
     */
    private List<JSONObject> records(String projectName) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : run.collector.getRecords()) {
            if (projectName.equals(record.optString("projectName"))) {
                records.add(record);
            }
        }
        return records;
    }

    @Test
    public void recordsReachTheCollectorWithTheirFieldsAndTheListenerHearsEachOutcome() throws Exception {
        // The collector's INFO level for this project makes the debug call below end in the
        // LogLevelFilter, so it is never sent.
        run.collector.setLogLevel("game-logs", "INFO");
        Gamebase.Logger.initialize(run.activity, LoggerConfiguration.newBuilder("game-logs", false).build());
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            @Override
            public void onSuccess(LogEntry logEntry) {
                heard.add("success " + logEntry.getLogMessage());
            }

            @Override
            public void onFilter(LogEntry logEntry, LogFilter logFilter) {
                heard.add("filter " + logEntry.getLogMessage() + " " + logFilter.getName());
            }

            @Override
            public void onSave(LogEntry logEntry) {
                heard.add("save " + logEntry.getLogMessage());
            }

            @Override
            public void onError(LogEntry logEntry, GamebaseException exception) {
                heard.add("error " + logEntry.getLogMessage() + " " + exception.getCode());
            }
        });
        // Set before any logging, so every later record carries this field, including the one
        // saved while offline.
        Gamebase.Logger.setUserField("GBGameUserLevel", 12);

        Gamebase.Logger.debug("too quiet");
        Gamebase.Logger.info("stage %d cleared", 3);
        Gamebase.Logger.warn("low memory", Collections.singletonMap("freeMb", "48"));
        Gamebase.Logger.error("save failed");
        Gamebase.Logger.fatal("render thread %s", "died");
        // Five calls give five outcomes: one filter and four successes. So the collector holds
        // four records, from INFO up to FATAL.
        GamebaseRun.await(() -> heard.size() == 5);

        assertEquals(List.of("filter too quiet LogLevelFilter", "success stage 3 cleared", "success low memory",
                "success save failed", "success render thread died"), heard);
        List<JSONObject> records = records("game-logs");
        assertEquals(4, records.size());
        assertEquals("INFO", records.get(0).getString("logLevel"));
        assertEquals("stage 3 cleared", records.get(0).getString("body"));
        assertEquals("game-logs", records.get(0).getString("projectName"));
        assertEquals(12, records.get(0).getInt("GBGameUserLevel"));
        assertEquals("WARN", records.get(1).getString("logLevel"));
        assertEquals("48", records.get(1).getString("freeMb"));
        assertEquals("ERROR", records.get(2).getString("logLevel"));
        assertEquals("FATAL", records.get(3).getString("logLevel"));

        // With the collector answering 503, the listener's onError must get code 6048.
        run.collector.failWith("game-logs", 503);
        Gamebase.Logger.error("lost");
        GamebaseRun.await(() -> heard.size() == 6);
        assertEquals("error lost 6048", heard.get(5));

        // The collector cannot be reached: the record is kept, and sent after the next one once it answers again.
        run.collector.shutdown();
        Gamebase.Logger.info("offline");
        GamebaseRun.await(() -> heard.size() == 7);
        assertEquals("save offline", heard.get(6));
        // A new collector starts. The next record succeeds and the saved one follows, so it is the
        // second record and still carries the user field set earlier.
        LogCollectorServer collector = new LogCollectorServer();
        collector.start();
        try {
            Gamebase.Logger.info("online");
            GamebaseRun.await(() -> heard.size() == 9);
            assertEquals(List.of("success online", "success offline"), heard.subList(7, 9));
            assertEquals("offline", collector.getRecords().get(1).getString("body"));
            assertEquals(12, collector.getRecords().get(1).getInt("GBGameUserLevel"));
        } finally {
            collector.shutdown();
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theAppsLoggerSettingsStartTheLoggerOnce() throws Exception {
        List<GamebaseException> answers = new CopyOnWriteArrayList<>();
        // With no logger settings in the app metadata, initialize must answer an error with code
        // 3.
        Gamebase.Logger.initialize(run.activity, answers::add);
        assertEquals(3, answers.get(0).getCode());

        Bundle metaData = new Bundle();
        metaData.putString("gamebase_toast_logger_app_key", "app-logs");
        metaData.putBoolean("gamebase_toast_logger_enable_crash_reporter", false);
        shadowOf(run.activity.getPackageManager())
                .getInternalMutablePackageInfo(run.activity.getPackageName()).applicationInfo.metaData = metaData;
        // The first call with metadata answers null, and the second answers code 6048. So the
        // logger starts only once, from the metadata's app key.
        Gamebase.Logger.initialize(run.activity, answers::add);
        Gamebase.Logger.initialize(run.activity, answers::add);
        Gamebase.Logger.info("from the app's settings");

        assertNull(answers.get(1));
        assertEquals(6048, answers.get(2).getCode());
        GamebaseRun.await(() -> !records("app-logs").isEmpty());
        assertEquals("from the app's settings", records("app-logs").get(0).getString("body"));
    }

    @Test
    public void aCrashIsSentWithTheCrashListenersFields() throws Exception {
        Gamebase.Logger.initialize(run.activity, LoggerConfiguration.newBuilder("game-crashes").build());
        Gamebase.Logger.setCrashListener(new CrashListener() {
            @Override
            public Map<String, Object> getUserFields() {
                return Collections.singletonMap("GBScene", "battle");
            }
        });

        // An uncaught exception on a new thread must produce a CRASH record at FATAL that includes
        // the CrashListener's fields.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // Joined with a ten-second limit, so a hanging thread cannot stall the test.
        crashing.join(10000);

        JSONObject crash = records("game-crashes").get(0);
        assertEquals("CRASH", crash.getString("logType"));
        assertEquals("FATAL", crash.getString("logLevel"));
        assertTrue(crash.getString("body").contains("boom"));
        assertEquals("battle", crash.getString("GBScene"));
    }

    @Test
    public void theLaunchingLogPolicyDecidesTheSdkLogLevel() throws Exception {
        // A forced remote log policy of ON, placed in the launching data's tcgbClient section.
        JSONObject tcgbClient = new JSONObject().put("forceRemoteSettings",
                new JSONObject().put("log", new JSONObject().put("policy", "ON").put("reason", "support case")));
        run.gateway.setLaunchingExtra(new JSONObject().put("tcgbClient", tcgbClient));
        // Debug mode is off first, so the level asserted below comes from the launching policy.
        Gamebase.setDebugMode(false);

        run.initialize("GG");

        // The ON policy must leave the SDK logger at level 2.
        assertEquals(2, Logger.getLogLevel());
    }
}
