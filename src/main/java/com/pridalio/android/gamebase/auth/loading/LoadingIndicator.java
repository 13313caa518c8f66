/*
 * Shows a non-cancelable spinner dialog with a transparent background, and holds at most one such
 * dialog per instance.
 */
package com.pridalio.android.gamebase.auth.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A progress overlay shown over an activity while a login page loads.
 */
public class LoadingIndicator {
    private Dialog dialog;

    public void show(Activity activity) {
        // Closing the earlier dialog first stops a repeated show from leaving one on screen.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        dialog = null;
    }
}
