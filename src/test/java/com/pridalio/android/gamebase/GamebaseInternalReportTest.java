package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The internal stability report: its records reach the collector stand-in through the logger. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseInternalReportTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        GamebaseRun.newProcess();
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The first record of the project with the stability code, waited for. */
    private JSONObject record(String projectName, String stabilityCode) {
        JSONObject[] found = new JSONObject[1];
        GamebaseRun.await(() -> {
            for (JSONObject record : run.collector.getRecords()) {
                if (projectName.equals(record.optString("projectName")) && stabilityCode.equals(record.optString("body"))) {
                    found[0] = record;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void loginResultsAreReportedWithTheLaunchingStability() throws Exception {
        run.initialize("GG");
        run.login("guest");

        JSONObject login = record("stability-app-key", "GB_AUTH_LOGIN_SUCCESS");
        assertEquals("Auth", login.getString("logType"));
        assertEquals("INFO", login.getString("logLevel"));
        assertEquals("guest", login.getString("GBLoginIDP"));
        assertEquals("Login", login.getString("GBSubCategory1"));
        assertEquals("DinoArmy", login.getString("GBProjectAppID"));
        assertEquals("GG", login.getString("GBStoreCode"));

        run.login("nosuchidp");
        JSONObject failed = record("stability-app-key", "GB_AUTH_LOGIN_FAILED");
        assertEquals("ERROR", failed.getString("logLevel"));
        assertNotNull(failed.optString("GBErrorCode", null));
    }

    @Test
    public void initializeFailuresAreReportedAfterTheCountOfDefaultStability() throws Exception {
        // A new install that cannot reach the gateway: no stability but the bundled one.
        PreferencesUtil.clearAll();
        run.gateway.shutdown();

        for (int i = 1; i <= 2; i++) {
            GamebaseRun.Result<LaunchingInfo> init = run.initialize("GG");
            assertNotNull(init.error);
            int failures = i;
            GamebaseRun.await(() -> PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0) == failures);
        }
        run.initialize("GG");

        JSONObject report = record("gamebase-stability-real", "GB_INIT_FAILED_MULTIPLE_TIMES");
        assertEquals("WARN", report.getString("logLevel"));
        assertEquals("Init", report.getString("logType"));
        assertEquals(1, run.collector.getRecords().size());
        assertNull(report.optString("GBSubCategory1", null));
    }
}
