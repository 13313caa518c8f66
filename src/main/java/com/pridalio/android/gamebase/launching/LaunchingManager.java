/*
 * Keeps the latest launching info in memory, serves it from a time-limited cache and watches for
 * status changes. start returns the cached info while it is fresh, or fetches it through
 * LaunchingClient, then starts a LaunchingScheduler that polls the status and reports back through
 * onUpdate. When a status code differs from the cached one, the full info is fetched again and the
 * status listener is told; the info listener hears of each successful fetch. Status updates are
 * ignored until the first info is loaded. requestImageNotice is a separate path that shows image
 * notices on an Activity.
 */
package com.pridalio.android.gamebase.launching;

import android.app.Activity;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper;
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;

public class LaunchingManager implements LaunchingStatusUpdateListener {
    private static final String TAG = "LaunchingManager";

    /**
     * One client is shared with the scheduler, so setConfig affects both direct requests and
     * scheduled polls.
     */
    private final LaunchingClient client = new LaunchingClient();

    private final LaunchingScheduler scheduler;
    /**
     * Maximum age in milliseconds of launchingInfo before isCacheExpired reports true.
     */
    private final long cacheDurationMillis;
    private LaunchingStatusUpdateListener statusListener;
    private LaunchingInfoUpdateListener infoListener;

    /**
     * Last successfully fetched info; null until the first fetch succeeds, which also gates all
     * status handling.
     */
    private LaunchingInfo launchingInfo;
    /**
     * Wall-clock time of the last info fetch or applied status check; 0 after invalidateCache.
     */
    private long lastUpdateTime;
    
    public LaunchingManager(final ScheduledExecutorService scheduledExecutor, final long intervalMillis,
                            final long cacheDurationMillis, final LaunchingStatusUpdateListener statusListener,
                            final LaunchingInfoUpdateListener infoListener) {
        this.scheduler = new LaunchingScheduler(client, scheduledExecutor, intervalMillis);
        // The scheduler reports polled statuses to this manager, not to statusListener, so they
        // pass through the code comparison first.
        this.scheduler.setListener(this);

        this.cacheDurationMillis = cacheDurationMillis;
        this.statusListener = statusListener;
        this.infoListener = infoListener;
    }
    
    public void setConfig(LaunchingConfig config) {
    	client.setConfig(config);
    }

    /**
     * With a fresh cache the callback receives the cached info at once and no request is sent;
     * otherwise a fetch runs first. Example: cacheDurationMillis 60000 and a last update 20 s ago
     * gives the cached data.
     */
    public void start(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "start()");

        GamebaseDataCallback startCallback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
			public void onCallback(LaunchingInfo launchingInfo, GamebaseException error) {
                this.handleResult(launchingInfo, error);
			}

			protected void handleResult(final LaunchingInfo launchingInfo, final GamebaseException error) {
                // The scheduler is started on either path, even when the fetch failed; a second
                // start does not schedule twice.
                if (!scheduler.isRunning()) {
                    scheduler.start();
                }

                if (callback != null) {
                    callback.onCallback(launchingInfo, error);
                }
            }
        };

        if (this.isCacheExpired() == false) {
            startCallback.onCallback(launchingInfo, null);
        } else {
            this.updateLaunchingInfo(new GamebaseDataCallback<LaunchingInfo>() {
                @Override
				public void onCallback(LaunchingInfo launchingInfo, GamebaseException error) {
                    this.handleResult(launchingInfo, error);
				}

				private void handleResult(final LaunchingInfo launchingInfo, final GamebaseException error) {
                    startCallback.onCallback(launchingInfo, error);
                }
            });
        }
    }

    /**
     * Only stops polling; the cached info and listeners are kept, so a later start can reuse a
     * fresh cache.
     */
    public void stop() {
        Logger.d(TAG, "stop()");

        scheduler.stop();
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    /**
     * A successful result updates the cache and notifies the info listener before the caller's
     * callback runs; a failure leaves the cache untouched.
     */
    public void updateLaunchingInfo(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "updateLaunchingInfo()");

        client.requestLaunchingInfo(new GamebaseDataCallback<LaunchingInfo>() {
            @Override
			public void onCallback(LaunchingInfo launchingInfo, GamebaseException error) {
                this.handleResult(launchingInfo, error);
			}

			private void handleResult(final LaunchingInfo launchingInfo, final GamebaseException error) {
                if (error == null) {
                    onUpdateLaunchingInfo(launchingInfo);
                }

                if (callback != null) {
                    callback.onCallback(launchingInfo, error);
                }
            }
        });
    }

    /**
     * The status is only applied when info is already cached, because the comparison needs a
     * previous status code; the callback gets the result either way.
     */
    public void updateLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "updateLaunchingStatus()");

        final GamebaseDataCallback<LaunchingStatus> statusCallback = new GamebaseDataCallback<LaunchingStatus>() {
            @Override
			public void onCallback(LaunchingStatus launchingStatus, GamebaseException error) {
                this.handleResult(launchingStatus, error);
			}

			private void handleResult(final LaunchingStatus launchingStatus, final GamebaseException error) {
                if (error == null && LaunchingManager.this.launchingInfo != null) {
                    onUpdateLaunchingStatus(launchingStatus);
                }

                if (callback != null) {
                    callback.onCallback(launchingStatus, error);
                }
            }
        };

        client.requestLaunchingStatus(statusCallback);
    }

	/**
	 * Reports through callback either an error, null when there are no pages, or the close result
	 * of the shown notice; eventCallback receives notice events.
	 */
	public void requestImageNotice(final Activity activity, 
			                       final ImageNoticeConfiguration config, 
			                       final GamebaseCallback callback,
			                       final GamebaseDataCallback<String> eventCallback) {
		Logger.d(TAG, "requestImageNoticeInfo()");

        // Without an Activity nothing is requested and the caller gets an INVALID_PARAMETER error.
        if (activity == null) {
			if (callback != null) {
				callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launchingLaunchingManager", 
						                                                    GamebaseError.INVALID_PARAMETER, "activity is null"));
        	}
			
			return;
        }
		
		client.requestImageNoticeInfo(new GamebaseDataCallback<ImageNoticeInfo>() {
			@Override
			public void onCallback(final ImageNoticeInfo imageNoticeInfo, final GamebaseException error) {
				this.handleResult(imageNoticeInfo, error);
			}
			
			private void handleResult(final ImageNoticeInfo imageNoticeInfo, final GamebaseException error) {
				// On a failed request nothing is shown and the error goes to callback.
				if (!Gamebase.isSuccess(error)) {
					Logger.w(TAG, "requestImageNoticeInfo failed : " + error.toString());
					
					if (callback != null) {
						callback.onCallback(error);
					}
					
					return;
				}
				
				// A missing or empty page list counts as success: callback gets null and no UI is
				// shown.
				if (imageNoticeInfo.pageList == null || imageNoticeInfo.pageList.size() < 1) {
					Logger.v(TAG, "imageNoticeInfo.pageList.isNullOrEmpty()");
					
					if (callback != null) {
						callback.onCallback(null);
					}
					
					return;
				}

				Logger.v(TAG, "imageNoticeInfo : " + imageNoticeInfo.toString());
				ImageNoticeHelper.show(activity, config, imageNoticeInfo, 
						               new GamebaseCallback() {
												@Override
												public void onCallback(GamebaseException error) {
													Logger.d(TAG, "requestImageNoticeInfo.onClose()");

													if (callback != null) {
														callback.onCallback(error);
													}
												}
											}, 
											new GamebaseDataCallback<String>() {
												@Override
												public void onCallback(String data, GamebaseException error) {
													// Null event data is passed on as the string "null",
													// so eventCallback always gets a non-null value.
													String eventData = (data == null) ? "null" : data;
													
													Logger.d(TAG, "requestImageNoticeInfo.onEvent(" + eventData + ")");

													if (eventCallback != null) {
														eventCallback.onCallback(eventData, error);
													}
												}
									        }
					                   );
			}
		});
	}
	
    /**
     * Missing info always counts as expired. Example: lastUpdateTime 30000 ms ago with
     * cacheDurationMillis 30000 gives 30000 <= 30000, still fresh; one more millisecond expires
     * it.
     */
    public boolean isCacheExpired() {
        if (launchingInfo == null) {
            return true;
        }

        long durationTime = System.currentTimeMillis() - lastUpdateTime;
        if (durationTime <= cacheDurationMillis) {
            return false;
        } else {
            return true;
        }
    }

    public void invalidateCache() {
        // Zeroing the timestamp makes the elapsed time the whole current clock value, which
        // expires the cache unless cacheDurationMillis is that large; the cached info itself is
        // kept.
        lastUpdateTime = 0;
    }

    // LaunchingScheduler callback
    @Override
	public void onUpdate(LaunchingStatus launchingStatus) {
        // Scheduled statuses that arrive before the first info load are dropped, because the
        // comparison reads the cached info's status.
        if (this.launchingInfo == null) {
            return;
        }

        onUpdateLaunchingStatus(launchingStatus);
    }

    private void onUpdateLaunchingInfo(final LaunchingInfo launchingInfo) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        // The info listener runs before the field is replaced, so getLaunchingInfo called inside
        // it still returns the previous info.
        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(launchingInfo);
        }

        // Both branches store the info and restart the cache window.
        if (this.launchingInfo == null) {
            this.launchingInfo = (launchingInfo);
            lastUpdateTime = System.currentTimeMillis();
        } else {
            this.launchingInfo = launchingInfo;
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    // Refreshes the launching info and notifies the listener when the status code changed
    private void onUpdateLaunchingStatus(final LaunchingStatus launchingStatus) {
        Logger.d(TAG, "onUpdateLaunchingStatus()");

        int lastStatusCode = this.launchingInfo.getStatus().getCode();
        // Every applied status check refreshes the timestamp, so regular polling keeps the cache
        // from expiring even when nothing changed.
        lastUpdateTime = System.currentTimeMillis();

        // Example: cached code 1 and new code 2 trigger a refetch and a listener call, while equal
        // codes do nothing more. The listener is called right after the refetch is issued, so it
        // cannot count on the new info being cached yet.
        if (lastStatusCode != launchingStatus.getCode()) {
            updateLaunchingInfo(null);
            statusListener.onUpdate(launchingStatus);
        }
    }

    /**
     * Only logs when the manager is collected; it releases nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }
}
