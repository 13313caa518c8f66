package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

/**
 * A class for displaying simple alert dialog.
 */
public class SimpleAlertDialog {
    private static final String TAG = "SimpleAlertDialog";

    /**
     * The default resource name of the text for the positive button.
     */
    private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

    /**
     * Displays a alert dialog with the given title and messages.
     * It can be called on a thread other than Main Thread.
     *
     * @param context The context to use.
     * @param title   The message to display in the title of dialog.
     * @param message The message to display in the body of dialog.
     */
    public static void show(final Context context, final String title, final String message) {
        show(context, title, message, true);
    }

    /**
     * Displays a alert dialog with the given title and messages.
     * It can be called on a thread other than Main Thread.
     *
     * @param context    The context to use.
     * @param title      The message to display in the title of dialog.
     * @param message    The message to display in the body of dialog.
     * @param cancelable Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message, boolean cancelable) {
        show(context, title, message, null, cancelable);
    }

    /**
     * Displays a alert dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param message                 The message to display in the body of dialog.
     * @param onPositiveClickListener The OnClickListener for positive button. If it is null, a default listener with
     *                                no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message, DialogInterface.OnClickListener onPositiveClickListener, boolean cancelable) {
        // Fallback label, used only when the platform "ok" string cannot be loaded from the
        // context's resources.
        String positiveText = "OK";
        try {
            // The platform "ok" string is localized, so the positive button follows the device
            // language when it is available.
            positiveText = context.getResources().getString(android.R.string.ok);
        } catch (Resources.NotFoundException ex) {
        }
        // Passes no negative button and no cancel listener; the dialog then shows a single
        // positive button.
        show(context, title, message, positiveText, onPositiveClickListener, null, null, null, cancelable);
    }

    /**
     * Displays a alert dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param message                 The message to display in the body of dialog.
     * @param completeText            The string for the positive button.
     * @param onPositiveClickListener The OnClickListener for positive button. If it is null, a default listener with
     *                                no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message, String completeText, DialogInterface.OnClickListener onPositiveClickListener, boolean cancelable) {
        // Same as the full overload without a negative button or a cancel listener.
        show(context, title, message, completeText, onPositiveClickListener, null, null, null, cancelable);
    }

    /**
     * Displays a alert dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param message                 The message to display in the body of dialog.
     * @param completeText            The string for the positive button.
     * @param onPositiveClickListener The OnClickListener for positive button. If it is null, a default listener with
     *                                no operation is used.
     * @param cancelText              The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener The OnClickListener for negative button. If it is null and cancelText is not
     *                                null, a default listener with no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message, String completeText, DialogInterface.OnClickListener onPositiveClickListener, String cancelText, DialogInterface.OnClickListener onNegativeClickListener, boolean cancelable) {
        // Delegates with a null cancel listener, so cancelling the dialog runs no callback of its
        // own.
        show(context, title, message, completeText, onPositiveClickListener, cancelText, onNegativeClickListener, null, cancelable);
    }

    /**
     * Displays a alert dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param message                 The message to display in the body of dialog.
     * @param completeText            The string for the positive button.
     * @param onPositiveClickListener The OnClickListener for positive button. If it is null, a default listener with
     *                                no operation is used.
     * @param cancelText              The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener The OnClickListener for negative button. If it is null and cancelText is not
     *                                null, a default listener with no operation is used.
     * @param onCancelListener        The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message, final String completeText, final DialogInterface.OnClickListener onPositiveClickListener, final String cancelText, final DialogInterface.OnClickListener onNegativeClickListener, final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        // Building and showing the dialog is wrapped in a Runnable so the same code can run
        // directly or be posted to the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The builder gets null texts and listeners unchanged; a null button text leaves
                // that button out, as the parameter docs describe.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(completeText, onPositiveClickListener)
                        .setNegativeButton(cancelText, onNegativeClickListener)
                        .setOnCancelListener(onCancelListener)
                        .setCancelable(cancelable)
                        .create();

                alertDialog.show();
            }
        };

        // Android views must be created and shown on the main thread. From any other thread,
        // including one with no Looper at all, the work is posted to the main looper and runs
        // later, after this method returns. On the main thread it runs at once.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
