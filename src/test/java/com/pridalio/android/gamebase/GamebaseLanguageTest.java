/*
 * Checks that initialize applies the language settings from the launching data. The test loads the
 * gateway's launching JSON resource and fills in its ${base} placeholder with the gateway's base
 * URL. It then sets deviceLanguage to ja and hands the app section to the gateway as extra
 * launching data.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.stub.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The launching data's language settings, from the started program. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseLanguageTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    @Test
    public void theLaunchingDeviceLanguageApplies() throws Exception {
        JSONObject app;
        try (InputStream in = GatewayServer.class.getResourceAsStream("gateway-launching.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", run.gateway.httpBase());
            app = new JSONObject(json).getJSONObject("launching").getJSONObject("app");
        }
        app.getJSONObject("language").put("deviceLanguage", "ja");
        run.gateway.setLaunchingExtra(new JSONObject().put("app", app));

        run.initialize("GG");

        // The device language follows the launching value, while the display language stays en.
        assertEquals("ja", Gamebase.getDeviceLanguageCode());
        assertEquals("en", Gamebase.getDisplayLanguageCode());
    }
}
