package com.pridalio.android.gamebase.launching;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.stub.GatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Launching over the gateway socket: what the request carries, what the reply fills, status changes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingManagerTest {

    private final GatewayServer gateway = new GatewayServer();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> statusChanges = new LinkedBlockingQueue<>();
    private LaunchingManager manager;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        WebSocketManager.getInstance().initialize(gateway.start(), null);
        manager = new LaunchingManager(Executors.newSingleThreadScheduledExecutor(), 120000, 30000,
                status -> statusChanges.add(status.getCode()), info -> { });
        manager.setConfig(new LaunchingConfig() {
            @Override
            public String getUserId() {
                return "user-1";
            }

            @Override
            public long getLastCheckedNoticeTime() {
                return 1234L;
            }

            @Override
            public String getAccessToken() {
                return "token-1";
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.stop();
        if (WebSocketManager.getInstance().isConnected()) {
            WebSocketManager.getInstance().disconnect();
        }
        gateway.shutdown();
    }

    private Object next() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        if (result instanceof GamebaseException) {
            throw new AssertionError(result.toString());
        }
        return result;
    }

    @Test
    public void launchingCarriesTheUserAndTheReplyFillsTheInfo() throws Exception {
        manager.start((LaunchingInfo info, GamebaseException e) -> results.add(e != null ? e : info));
        LaunchingInfo info = (LaunchingInfo) next();

        JSONObject request = gateway.lastRequest("launching", "getLaunching");
        assertEquals("user-1", request.getJSONObject("parameters").getString("userId"));
        assertEquals(1234L, request.getJSONObject("parameters").getLong("lastCheckedNoticeTime"));
        assertEquals("token-1", request.getJSONObject("headers").getString("X-TCGB-Access-Token"));

        assertEquals(LaunchingStatus.IN_SERVICE, info.getStatus().getCode());
        assertEquals("stability-app-key", info.getTcgbClient().getStability().getAppKey());
        assertEquals("USER", info.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
    }

    @Test
    public void aChangedStatusRefetchesAndReachesTheListener() throws Exception {
        manager.start((LaunchingInfo info, GamebaseException e) -> results.add(e != null ? e : info));
        next();
        manager.invalidateCache();

        gateway.setLaunchingStatus(LaunchingStatus.INSPECTING_SERVICE);
        manager.updateLaunchingStatus((LaunchingStatus status, GamebaseException e) -> results.add(e != null ? e : status));
        assertEquals(LaunchingStatus.INSPECTING_SERVICE, ((LaunchingStatus) next()).getCode());
        assertEquals(Integer.valueOf(LaunchingStatus.INSPECTING_SERVICE), statusChanges.poll(10, TimeUnit.SECONDS));

        for (int i = 0; i < 100 && manager.getLaunchingInfo().getStatus().getCode() != LaunchingStatus.INSPECTING_SERVICE; i++) {
            Thread.sleep(50);
        }
        assertEquals(LaunchingStatus.INSPECTING_SERVICE, manager.getLaunchingInfo().getStatus().getCode());
    }
}
