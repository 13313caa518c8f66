/*
 * Polls the launching status at a fixed rate on a supplied ScheduledExecutorService and passes
 * each successful result to one listener. start schedules the repeating poll once and stop cancels
 * it; a non-null ScheduledFuture is the only running flag. Each tick sends a status request
 * through the shared LaunchingClient. Failed polls are dropped, and the next tick simply tries
 * again.
 */
package com.pridalio.android.gamebase.launching;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LaunchingScheduler {
    private static final String TAG = "LaunchingScheduler";

    private final LaunchingClient client;
    private final ScheduledExecutorService executor;
    private final long intervalMillis;
    private LaunchingStatusUpdateListener listener;

    /**
     * Non-null exactly while scheduled; stop clears it so that start can schedule again.
     */
    private ScheduledFuture scheduledFuture;

    public LaunchingScheduler(final LaunchingClient client, final ScheduledExecutorService executorService,
                              final long intervalMillis) {
        this.client = client;
        this.executor = executorService;
        this.intervalMillis = intervalMillis;
    }

    public void setListener(LaunchingStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        Logger.d(TAG, "startSchedule()");

        if (this.isRunning()) {
            return;            
        }
        
        // The first poll waits one full interval: with 60000 ms, polls run at 60 s, 120 s and so
        // on, not right at start.
        scheduledFuture = executor.scheduleAtFixedRate(new Runnable() {
        	@Override
            public void run() {
                onScheduled();
            }
        }, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        Logger.d(TAG, "stopSchedule()");

        if (scheduledFuture != null) {
            // cancel(false) lets a poll that is already running finish, so its result may still
            // reach the listener after stop.
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }

    public boolean isRunning() {
        return (scheduledFuture != null);
    }

    private void onScheduled() {
        Logger.d(TAG, "onScheduled()");
        
        GamebaseDataCallback<LaunchingStatus> statusCallback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
			public void onCallback(LaunchingStatus launchingStatus, GamebaseException error) {
                this.handleStatus(launchingStatus, error);
			}

			private void handleStatus(final LaunchingStatus launchingStatus, final GamebaseException error) {
                if (error == null) {
                    dispatchStatus(launchingStatus);
                }
            }
        };
        
        client.requestLaunchingStatus(statusCallback);
    }

    private void dispatchStatus(final LaunchingStatus launchingStatus) {
        // Reading the field once means the null check and the call use the same listener, even if
        // setListener runs in between.
        LaunchingStatusUpdateListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onUpdate(launchingStatus);
        }
    }

    /**
     * Only logs when the scheduler is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }
}
