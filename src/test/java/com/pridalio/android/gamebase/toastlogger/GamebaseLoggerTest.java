package com.pridalio.android.gamebase.toastlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.ToastLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Gamebase.Logger from the started program, sending to the log collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseLoggerTest {
    private final GamebaseRun run = new GamebaseRun();
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private final LoggerListener listener = new LoggerListener() {
        @Override
        public void onSuccess(LogEntry logEntry) {
            heard.add("success " + logEntry.getLogMessage());
        }

        @Override
        public void onFilter(LogEntry logEntry, LogFilter logFilter) {
            heard.add("filter " + logEntry.getLogMessage() + " by " + logFilter.getName());
        }

        @Override
        public void onSave(LogEntry logEntry) {
            heard.add("save " + logEntry.getLogMessage());
        }

        @Override
        public void onError(LogEntry logEntry, GamebaseException exception) {
            heard.add("error " + logEntry.getLogMessage() + " " + exception.getCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        // A new process: the game's logger is not initialized yet.
        ReflectionHelpers.setStaticField(ToastLogger.class, "logger", null);
        run.start();
        assertNull(run.initialize("GG").error);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(ToastLogger.class, "logger", null);
        run.stop();
    }

    @Test
    public void logsReachTheCollectorWithTheirFieldsAndTheListenerHearsEach() throws Exception {
        run.collector.setLogLevel("game-logger", "INFO");
        Gamebase.Logger.initialize(run.activity, LoggerConfiguration.newBuilder("game-logger", false).build());
        Gamebase.Logger.setLoggerListener(listener);
        Gamebase.Logger.setUserField("GameZone", "east");

        Gamebase.Logger.debug("quiet");
        Gamebase.Logger.warn("gold %d", 5);
        Gamebase.Logger.error("boss", Collections.singletonMap("stage", "3"));

        assertEquals("filter quiet by LogLevelFilter", heard.poll(5, TimeUnit.SECONDS));
        assertEquals("success gold 5", heard.poll(5, TimeUnit.SECONDS));
        assertEquals("success boss", heard.poll(5, TimeUnit.SECONDS));
        JSONObject boss = null;
        for (JSONObject record : run.collector.getRecords()) {
            if ("game-logger".equals(record.getString("projectName")) && "boss".equals(record.getString("body"))) {
                boss = record;
            }
        }
        assertEquals("ERROR", boss.getString("logLevel"));
        assertEquals("boss", boss.getString("body"));
        assertEquals("3", boss.getString("stage"));
        assertEquals("east", boss.getString("GameZone"));
    }

    @Test
    public void aCollectorFailureReachesTheListenerAsAnError() throws Exception {
        run.collector.failWith("failing-logger", 500);
        Gamebase.Logger.initialize(run.activity, LoggerConfiguration.newBuilder("failing-logger", false).build());
        Gamebase.Logger.setLoggerListener(listener);

        Gamebase.Logger.fatal("down");

        assertEquals("error down 6048", heard.poll(5, TimeUnit.SECONDS));
    }
}
