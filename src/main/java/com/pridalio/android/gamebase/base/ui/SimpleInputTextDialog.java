package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

/**
 * A class for displaying simple inputbox dialog.
 */
public class SimpleInputTextDialog {
    private static final String TAG = "SimpleInputTextDialog";

    /**
     * Displays a inputbox dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                  The context to use.
     * @param title                    The message to display in the title of dialog.
     * @param message                  The message to display in the body of dialog.
     * @param positiveText             The string for the positive button.
     * @param onPositiveClickListener  The OnClickListener for positive button.
     * @param negativeText             The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener  The OnClickListener for negative button. If it is null and negativeText is not null, a default listener with no operation is used.
     */
    public static void show(final Context context, final String title, final String message,
            final String positiveText, final OnClickListener onPositiveClickListener,
            final String negativeText, final DialogInterface.OnClickListener onNegativeClickListener) {
        // The EditText is created here, on the caller's thread, so both the dialog and the click
        // wrapper below share the same view instance.
        final EditText editText = new EditText(context);
        show(context, title, message, editText, positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositiveClickListener != null) {
                            onPositiveClickListener.onClick(dialog, editText);
                        }
                    }
                }, negativeText, onNegativeClickListener, null, true);
    }

    /**
     * Displays a inputbox dialog with the given title and messages and OnClickListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                  The context to use.
     * @param title                    The message to display in the title of dialog.
     * @param message                  The message to display in the body of dialog.
     * @param editText                 The EditText view to display inside the dialog's content.
     * @param positiveText             The string for the positive button.
     * @param onPositiveClickListener  The OnClickListener for positive button.
     * @param negativeText             The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener  The OnClickListener for negative button. If it is null and negativeText is not null, a default listener with no operation is used.
     * @param onCancelListener         The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable               Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final String message,
            final EditText editText,
            final String positiveText, final DialogInterface.OnClickListener onPositiveClickListener,
            final String negativeText, final DialogInterface.OnClickListener onNegativeClickListener,
            final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setView(editText)
                        .setPositiveButton(positiveText, onPositiveClickListener)
                        .setNegativeButton(negativeText, onNegativeClickListener)
                        .setOnCancelListener(onCancelListener)
                        .setCancelable(cancelable)
                        .create();
                alertDialog.show();
            }
        };

        // Views must be touched on the main thread; other threads post the work to the main
        // looper, so the dialog appears asynchronously.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Listener for click event.
     * EditText object is passed to the parameter.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, EditText editText);
    }
}
