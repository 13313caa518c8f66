/*
 * Registers one observer, one event handler and one server push listener before each test, each
 * appending to its own list, and removes them all afterwards so later tests start with none.
 * Messages are triggered in four ways: a Robolectric connectivity broadcast, the gateway's
 * launching status, the gateway's server push, and a direct ObserverManager dispatch. Each test
 * waits until the lists reach the expected sizes, then checks the message type, the event category
 * and the JSON in the event data.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Event handlers, observers and server push events from the started program. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseEventsTest {

    private final GamebaseRun run = new GamebaseRun();
    /**
     * CopyOnWriteArrayList, so callbacks adding from another thread and the test thread reading
     * sizes do not conflict.
     */
    private final List<ObserverMessage> observed = new CopyOnWriteArrayList<>();
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    private final List<ServerPushEventMessage> pushes = new CopyOnWriteArrayList<>();
    /**
     * Method references are kept in fields so the very same instances can later be passed to the
     * remove methods.
     */
    private final Observer observer = observed::add;
    private final GamebaseEventHandler handler = events::add;
    private final ServerPushEvent serverPushEvent = pushes::add;

    @Before
    public void start() throws Exception {
        GamebaseRun.newProcess();
        run.start();
        Gamebase.addObserver(observer);
        Gamebase.addEventHandler(handler);
        Gamebase.addServerPushEvent(serverPushEvent);
    }

    @After
    public void stop() throws Exception {
        Gamebase.removeAllObserver();
        Gamebase.removeAllEventHandler();
        Gamebase.removeAllServerPushEvent();
        run.stop();
    }

    /**
     * Makes Robolectric's ConnectivityManager report a connected network of the given type, then
     * broadcasts CONNECTIVITY_ACTION so registered receivers react to the change.
     */
    private static void switchNetwork(int type) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aNetworkChangeReachesObserversAndEventHandlersUntilRemoved() throws Exception {
        switchNetwork(ConnectivityManager.TYPE_WIFI);
        // Waits for both lists, so the observer and the event handler have each received the
        // single network change.
        GamebaseRun.await(() -> observed.size() == 1 && events.size() == 1);

        assertEquals("network", observed.get(0).type);
        assertEquals(1, observed.get(0).data.get("code"));
        assertEquals("wifi", observed.get(0).data.get("message"));
        assertEquals("observerNetwork", events.get(0).category);
        JSONObject json = new JSONObject(events.get(0).data);
        assertEquals(1, json.getInt("code"));
        assertEquals("wifi", json.getString("message"));
        // The event JSON repeats the observer's code and message, and gives an empty string for
        // extras, which the network message lacks.
        assertEquals("", json.getString("extras"));

        List<ObserverMessage> stillObserved = new CopyOnWriteArrayList<>();
        List<GamebaseEventMessage> stillHeard = new CopyOnWriteArrayList<>();
        // New listeners are added before the old ones are removed. The second change must reach
        // only the new ones, while the old lists stay at one message each.
        Gamebase.addObserver(stillObserved::add);
        Gamebase.addEventHandler(stillHeard::add);
        Gamebase.removeObserver(observer);
        Gamebase.removeEventHandler(handler);
        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        GamebaseRun.await(() -> stillObserved.size() == 1 && stillHeard.size() == 1);

        assertEquals("mobile", stillObserved.get(0).data.get("message"));
        assertEquals(1, observed.size());
        assertEquals(1, events.size());
    }

    @Test
    public void aLaunchingStatusChangeReachesObserversAndEventHandlers() throws Exception {
        run.initialize("GG");
        run.gateway.setLaunchingStatus(LaunchingStatus.INSPECTING_SERVICE);
        // The 30 s status cache runs out; login asks the gateway for the status first.
        LaunchManager.getInstance().stopPolling();

        run.login("guest");
        GamebaseRun.await(() -> observed.size() == 1 && events.size() == 1);

        assertEquals("launching", observed.get(0).type);
        // The observer data holds the launching status as its code: the same value the gateway was
        // set to return.
        assertEquals(LaunchingStatus.INSPECTING_SERVICE, observed.get(0).data.get("code"));
        assertEquals("observerLaunching", events.get(0).category);
        JSONObject json = new JSONObject(events.get(0).data);
        assertEquals(LaunchingStatus.INSPECTING_SERVICE, json.getInt("code"));
        assertEquals("STATUS 303", json.getString("message"));
    }

    @Test
    public void aServerPushReachesServerPushEventsAndEventHandlersUntilRemoved() throws Exception {
        run.initialize("GG");

        // A server push of type appNotice becomes the event category serverPushAppNotice, and its
        // data is placed under extras in the event JSON.
        run.gateway.sendServerPush("appNotice", "season 2 starts");
        GamebaseRun.await(() -> pushes.size() == 1 && events.size() == 1);

        assertEquals("appNotice", pushes.get(0).type);
        assertEquals("season 2 starts", pushes.get(0).data);
        assertEquals("serverPushAppNotice", events.get(0).category);
        assertEquals("season 2 starts", new JSONObject(events.get(0).data).getString("extras"));

        // After removal the push listener hears nothing more, yet the event handler still gets the
        // second push. So events reaches two while pushes stays at one.
        Gamebase.removeServerPushEvent(serverPushEvent);
        run.gateway.sendServerPush("appNotice", "again");
        GamebaseRun.await(() -> events.size() == 2);
        assertEquals(1, pushes.size());
    }

    @Test
    public void eventJsonFillsWhatTheMessageLacks() throws Exception {
        // Observer data with only a type and a code, dispatched straight to ObserverManager
        // without the network or the gateway.
        ObserverManager.getInstance().dispatchData(new ObserverData.Builder("heartbeat").setCode(6).build());
        GamebaseRun.await(() -> events.size() == 1);
        assertEquals("observerHeartbeat", events.get(0).category);
        JSONObject json = new JSONObject(events.get(0).data);
        assertEquals(6, json.getInt("code"));
        // The missing message and extras become empty strings in the event JSON.
        assertEquals("", json.getString("message"));
        assertEquals("", json.getString("extras"));

        run.initialize("GG");
        // A push with empty data gives an event whose JSON has no keys at all, unlike the observer
        // event above.
        run.gateway.sendServerPush("appNotice", "");
        GamebaseRun.await(() -> events.size() == 2);
        assertEquals("serverPushAppNotice", events.get(1).category);
        assertTrue(new JSONObject(events.get(1).data).length() == 0);
    }
}
