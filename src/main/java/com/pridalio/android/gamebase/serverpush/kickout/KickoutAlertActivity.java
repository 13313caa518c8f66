/*
 * Shows the kickout alert as a dialog inside its own activity. When the activity is destroyed, it
 * reports its stamp back to the most recently created KickoutEventHandler.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class KickoutAlertActivity extends Activity {

    private AlertDialog alertDialog;
    private String stamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras are set by KickoutEventHandler.showKickoutPopup.
        String alertTitle = getIntent().getStringExtra("alertTitle");
        String alertMessage = getIntent().getStringExtra("alertMessage");
        String alertButtonText = getIntent().getStringExtra("alertButtonText");
        stamp = getIntent().getStringExtra("stamp");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(alertButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Hands the stamp to the static callback so that the matching pending server push callback is
     * resolved.
     */
    private void notifyCallback() {
        if (KickoutEventHandler.getCallback() != null) {
            KickoutEventHandler.getCallback().accept(stamp);
        }
    }

    /**
     * Notifying in onDestroy resolves the callback however the activity ends, not only after the
     * button is pressed.
     */
    @Override
    protected void onDestroy() {
        Logger.d("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        notifyCallback();

        super.onDestroy();
    }
}
