/*
 * Shows an AlertDialog built from a title, a message, up to two buttons, a cancel listener and a
 * cancelable flag. Each shorter overload fills in defaults and passes down the chain to the last
 * showDialog, and only that method builds the dialog. It always builds and shows the dialog on the
 * main looper of the given context, so callers on any thread can use it. When it is called off
 * that looper, the call returns first and the dialog appears later.
 */
package com.pridalio.android.iap.onestore.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;

public class AlertDialogHelper {

    /**
     * Defaults to a cancelable dialog with an OK button and no listeners.
     */
    public static void showDialog(final Context context, final String title, final String message) {
        showDialog(context, title, message, true);
    }

    public static void showDialog(final Context context, final String title, final String message,
                                  final boolean cancelable) {
        showDialog(context, title, message, null, cancelable);
    }

    /**
     * Fixes the positive button text to "OK" and passes null for the negative button text, its
     * listener and the cancel listener.
     */
    public static void showDialog(final Context context, final String title, final String message,
                                  final OnClickListener positiveListener,
                                  final boolean cancelable) {
        showDialog(context, title, message, "OK", positiveListener, null, null, null, cancelable);
    }

    public static void showDialog(final Context context, final String title, final String message,
                                  final String positiveButtonText, final OnClickListener positiveListener,
                                  final boolean cancelable) {
        showDialog(context, title, message, positiveButtonText, positiveListener, null, null, null, cancelable);
    }

    public static void showDialog(final Context context, final String title, final String message,
                                  final String positiveButtonText, final OnClickListener positiveListener,
                                  final String negativeButtonText, final OnClickListener negativeListener,
                                  final boolean cancelable) {
        showDialog(context, title, message, positiveButtonText, positiveListener,
                negativeButtonText, negativeListener, null, cancelable);
    }

    public static void showDialog(final Context context, final String title, final String message,
                                  final String positiveButtonText, final OnClickListener positiveListener,
                                  final String negativeButtonText, final OnClickListener negativeListener,
                                  final OnCancelListener cancelListener, final boolean cancelable) {
        // Building and showing are wrapped in one Runnable so the same code can run inline or be
        // posted to the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveButtonText, positiveListener)
                        .setNegativeButton(negativeButtonText, negativeListener)
                        .setOnCancelListener(cancelListener)
                        .setCancelable(cancelable)
                        .create();
                dialog.show();
            }
        };

        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such callers post too. On the main thread the dialog is shown before this
        // method returns.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
