package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.stub.LogCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToastLoggerTest {

    private final LogCollectorServer collector = new LogCollectorServer();
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private final ToastLoggerListener listener = new ToastLoggerListener() {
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
        public void onError(LogEntry logEntry, Exception exception) {
            heard.add("error " + logEntry.getLogMessage() + ": " + exception.getMessage());
        }
    };

    @Before
    public void startCollector() throws Exception {
        collector.start();
    }

    @After
    public void stopCollector() throws Exception {
        collector.shutdown();
    }

    @Test
    public void recordsBelowTheProjectsLevelAreFilteredAndTheRestSent() throws Exception {
        collector.setLogLevel("logger-app", "WARN");
        ToastLogger.initialize(ToastLoggerConfiguration.newBuilder()
                .setAppKey("logger-app")
                .setServiceZone(ServiceZone.REAL)
                .setEnabledCrashReporter(false)
                .build());
        ToastLogger.setLoggerListener(listener);
        ToastLogger.setUserField("GBUserID", "user-1");

        ToastLogger.log(LogEntry.newBuilder().setLogLevel(LogLevel.DEBUG).setLogMessage("quiet").build());
        ToastLogger.log(LogEntry.newBuilder().setLogLevel(LogLevel.ERROR).setLogMessage("loud")
                .setUserFields(Collections.singletonMap("stage", "3")).build());

        assertEquals("filter quiet by LogLevelFilter", heard.poll(5, TimeUnit.SECONDS));
        assertEquals("success loud", heard.poll(5, TimeUnit.SECONDS));
        assertEquals(1, collector.getRecords().size());
        JSONObject record = collector.getRecords().get(0);
        assertEquals("logger-app", record.getString("projectName"));
        assertEquals("ERROR", record.getString("logLevel"));
        assertEquals("NORMAL", record.getString("logType"));
        assertEquals("loud", record.getString("body"));
        assertEquals("user-1", record.getString("GBUserID"));
        assertEquals("3", record.getString("stage"));
    }

    @Test
    public void aServerErrorReachesTheListenerAsAnError() throws Exception {
        collector.failWith("report-app", 500);
        Logger logger = LoggerManager.getInstance().newLogger(RuntimeEnvironment.getApplication(),
                new LoggerConfiguration.Builder().setAppKey("report-app").build());
        logger.setLoggerListener(listener);

        logger.error("Init", "GB_INIT_FAILED", Collections.<String, Object>emptyMap());

        String answer = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(answer, answer.startsWith("error GB_INIT_FAILED") && answer.contains("500"));
        assertTrue(collector.getRecords().isEmpty());
    }
}
