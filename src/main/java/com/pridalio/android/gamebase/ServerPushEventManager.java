/*
 * Routes each incoming server push to two audiences: the raw ServerPushData goes straight to
 * registered ServerPushListener objects, and a handler built by the factory turns it into a
 * ServerPushEventMessage. That message is posted to the main thread, announced to the global event
 * handlers under a "serverPush" name, then passed to every registered ServerPushEvent. While the
 * foreground tracker reports background, handlers are queued and run in arrival order on the next
 * onEnterForeground. The single instance is created on first getInstance through the
 * InstanceHolder idiom.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Dispatches server push data to the registered listeners and server push events.
 * <p>
 * While the application is in the background, server push events are kept and resolved
 * when the application comes back to the foreground.
 */
final class ServerPushEventManager {

    private static final String TAG = "GamebaseServerPushEventManager";

    public static ServerPushEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ServerPushEventManager instance = new ServerPushEventManager();
    }

    /**
     * Copy-on-write sets let the notify loops iterate a snapshot, so adding or removing listeners
     * or events during a callback does not disturb the loop in progress; duplicates are dropped by
     * equals.
     */
    private CopyOnWriteArraySet<ServerPushListener> listeners = new CopyOnWriteArraySet<>();
    private Set<ServerPushEvent> events = new CopyOnWriteArraySet<>();
    public ServerPushEventHandlerFactory serverPushFactory = new ServerPushEventHandlerFactory();
    private ForegroundTracker lifecycleListener = new ForegroundTracker();
    /**
     * Handlers waiting for the foreground, in arrival order; filled by onServerPush and drained by
     * flushPendingEvents.
     */
    private List<ServerPushHandler> pendingEvents = new ArrayList<>();

    private ServerPushEventManager() {
    }

    public void addEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w(TAG, "The server push event can not be null.");
            return;
        }

        // add returns false when an equal event is already registered, so a duplicate is logged
        // and ignored rather than notified twice.
        boolean result = this.events.add(event);
        if (!result) {
            Logger.w(TAG, "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    public void removeEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w(TAG, "The server push event can not be null.");
            return;
        }

        boolean result = this.events.remove(event);
        if (!result) {
            Logger.w(TAG, "Removing ServerPushEvent failed. " +
                          "Gamebase does not have the event(" + event.toString() + ").");
        }
    }

    public void clearEvents() {
        this.events.clear();
    }

    public void onServerPush(ServerPushData data) {
        // The handler is built before the foreground check so the same object can either run now
        // or be queued for later.
        ServerPushHandler handler = this.serverPushFactory.create(data);

        // Listeners hear about the push at once and on the calling thread, even in background;
        // only the event message path waits for the foreground.
        this.notifyListeners(data);

        if (!lifecycleListener.isForeground()) {
            Logger.d(TAG, "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            this.pendingEvents.add(handler);
            return;
        }

        handler.handle(this.messageListener);
    }

    public void notifyEvents(final ServerPushEventMessage message) {
        for (ServerPushEvent event : this.events) {
            try {
                // Each event is wrapped separately so an exception from one does not stop the
                // remaining events from receiving the message.
                event.onReceive(message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    /**
     * Returns the tracker that must be fed lifecycle changes; until onEnterBackground arrives
     * through it, the manager treats the app as foreground and handles every push immediately.
     */
    public ActivityLifecycleTracker.ForegroundListener getLifecycleCallback() {
        return this.lifecycleListener;
    }

    private void flushPendingEvents() {
        Iterator<ServerPushHandler> events = this.pendingEvents.iterator();

        while (events.hasNext()) {
            ServerPushHandler event = events.next();
            // Removing before handling means a queued handler is run at most once, even if handle
            // throws.
            events.remove();

            event.handle(messageListener);
        }
    }

    public void addListener(ServerPushListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(ServerPushListener listener) {
        this.listeners.remove(listener);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    private void notifyListeners(ServerPushData data) {
        for (ServerPushListener listener : this.listeners) {
            listener.onServerPush(data);
        }
    }

    private class ForegroundTracker implements ActivityLifecycleTracker.ForegroundListener {
        /**
         * Starts true, so pushes that arrive before any lifecycle callback are handled, not
         * queued.
         */
        private boolean foreground = true;

        @Override
        public void onEnterForeground() {
            this.foreground = true;

            flushPendingEvents();
        }

        @Override
        public void onEnterBackground() {
            this.foreground = false;
        }

        public boolean isForeground() {
            return foreground;
        }
    }

    private ServerPushHandler.ServerPushCallback messageListener = new ServerPushHandler.ServerPushCallback() {
        @Override
        public void accept(final ServerPushEventMessage message) {
            // Posting to the main looper makes every event handler and ServerPushEvent callback
            // run on the UI thread, whatever thread the handler accepted the message on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The event name is "serverPush" followed by the capitalized message type.
                    final String eventName = "serverPush" + StringHelper.capitalize(message.type);
                    JSONObject jsonBody = new JSONObject();

                    // With no data the body stays an empty JSON object; otherwise the raw data
                    // string goes under "extras".
                    if (!StringHelper.isNullOrEmpty(message.data)) {
                        try {
                            String data = message.data;
                            jsonBody.put("extras", (data == null) ? "" : data);
                        } catch (Exception e) { }
                    }

                    // Global handlers are notified before the registered ServerPushEvents receive
                    // the message.
                    GamebaseEventHandlerManager.notifyHandlers(new GamebaseEventMessage(eventName, jsonBody.toString()));

                    notifyEvents(message);
                }
            });
        }
    };
}
