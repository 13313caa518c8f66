/*
 * Opens a URL with ACTION_VIEW under a request code the caller chooses, then waits for the host
 * activity to pass on onActivityResult. The callback fires once: on a matching request code, on an
 * empty URL, or when no activity can open the URL. If the host does not pass its results here, the
 * callback never runs after a successful launch.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Opens the store page of the app and reports back once the launched activity returns with the
 * stored request code.
 */
final class AppUpdater {
    private static final String TAG = "AppUpdater";

    public interface UpdateCallback {
        void onFinished();
    }

    private UpdateCallback updateCallback;
    private int requestCode;

    public void startUpdate(Activity activity, String url, UpdateCallback callback, int requestCode) {
        Logger.d(TAG, "startUpdate(" + url + ")");

        updateCallback = callback;
        this.requestCode = requestCode;

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "No activity opens " + url);
            finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            finish();
        }
    }

    /**
     * Clears the callback before calling it, so a second finish does nothing. An example is a late
     * result after an earlier failure.
     */
    private void finish() {
        if (updateCallback != null) {
            UpdateCallback callback = updateCallback;
            updateCallback = null;
            callback.onFinished();
        }
    }
}
