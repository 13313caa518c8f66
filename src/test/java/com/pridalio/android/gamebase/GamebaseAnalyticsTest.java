/*
 * Drives Gamebase.Analytics against the gateway server started by GamebaseRun and inspects the
 * JSON requests the gateway records. Before each call the test notes how many requests exist. It
 * then waits for the first setUserMeta request past that count, so earlier traffic such as the
 * login requests is never matched.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gamebase.Analytics from the started program: the presence requests reach the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAnalyticsTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The first setUserMeta request after the given count of requests, waited for. */
    private JSONObject setUserMeta(int requestsBefore) {
        // One-element array, so the lambda passed to await can hand the match back out to this
        // method.
        JSONObject[] found = new JSONObject[1];
        GamebaseRun.await(() -> {
            List<JSONObject> requests = run.gateway.requests();
            // The loop stops at the first match after requestsBefore, and the lambda reports true
            // only once one is found.
            for (int i = requestsBefore; i < requests.size() && found[0] == null; i++) {
                if ("setUserMeta".equals(requests.get(i).optString("apiId"))) {
                    found[0] = requests.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void gameUserDataAndLevelUpReachTheGatewayWithTheAccessToken() throws Exception {
        run.initialize("GG");
        run.login("guest");

        GameUserData userData = new GameUserData(5);
        userData.channelId = "ch-2";
        userData.characterId = "knight";
        int before = run.gateway.requests().size();
        Gamebase.Analytics.setGameUserData(userData);
        JSONObject request = setUserMeta(before);

        // Every setUserMeta request must carry the access token of the current guest login in its
        // headers, and the user ID among its parameters.
        assertEquals(Gamebase.getAccessToken(), request.getJSONObject("headers").getString("X-TCGB-Access-Token"));
        assertEquals(Gamebase.getUserID(), request.getJSONObject("parameters").getString("userId"));
        // The payload is a JSON string, so it is parsed again before userMetaData can be read.
        JSONObject meta = new JSONObject(request.getString("payload")).getJSONObject("userMetaData");
        assertEquals(5, meta.getInt("userLevel"));
        assertEquals("ch-2", meta.getString("channelId"));
        assertEquals("knight", meta.getString("characterId"));

        before = run.gateway.requests().size();
        Gamebase.Analytics.traceLevelUp(new LevelUpData(6, 1700000000000L));
        request = setUserMeta(before);

        assertEquals(Gamebase.getAccessToken(), request.getJSONObject("headers").getString("X-TCGB-Access-Token"));
        meta = new JSONObject(request.getString("payload")).getJSONObject("userMetaData");
        assertEquals(6, meta.getInt("userLevel"));
        assertEquals(1700000000000L, meta.getLong("levelUpTime"));
        // LevelUpData was not given a characterId, so the value from the earlier GameUserData must
        // still be sent with the level-up.
        assertEquals("knight", meta.getString("characterId"));
    }
}
