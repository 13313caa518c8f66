package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A class for displaying simple selection dialog.
 */
public class SimpleSelectItemDialog {
    private static final String TAG = "SimpleSelectItemDialog";

    /**
     * Displays a selection dialog with the given title and clickable items.
     * The dialog can be cancelled.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                  The context to use.
     * @param title                    The message to display in the title of dialog.
     * @param items                    The items to display in the body of dialog.
     * @param itemClickListener        The OnClickListener that will process a selected item.
     * @param cancelText               The string for the negative button. If it is null, the button does not be shown.
     * @param onCancelClickListener    The OnClickListener for negative button. If it is null and cancelText is not null, a default listener with no operation is used.
     */
    public static void show(final Context context, final String title, final List<String> items,
            final DialogInterface.OnClickListener itemClickListener, final String cancelText,
            final DialogInterface.OnClickListener onCancelClickListener) {
        // Convenience overload that uses no cancel listener and leaves the dialog cancelable.
        show(context, title, items, itemClickListener, cancelText, onCancelClickListener, null, true);
    }

    /**
     * Displays a selection dialog with the given title and clickable items.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                  The context to use.
     * @param title                    The message to display in the title of dialog.
     * @param items                    The items to display in the body of dialog.
     * @param itemClickListener        The OnClickListener that will process a selected item.
     * @param cancelText               The string for the negative button. If it is null, the button does not be shown.
     * @param onCancelClickListener    The OnClickListener for negative button. If it is null and cancelText is not null, a default listener with no operation is used.
     * @param onCancelListener         The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable               Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final List<String> items,
            final DialogInterface.OnClickListener itemClickListener, final String cancelText,
            final DialogInterface.OnClickListener onCancelClickListener, final DialogInterface.OnCancelListener onCancelListener,
            final boolean cancelable) {
        // Converts the list to a CharSequence array for the builder. A null list throws here,
        // before any dialog is built.
        show(context, title, items.toArray(new CharSequence[0]), itemClickListener, cancelText, onCancelClickListener, onCancelListener, cancelable);
    }

    /**
     * Displays a selection dialog with the given title and clickable items.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                  The context to use.
     * @param title                    The message to display in the title of dialog.
     * @param items                    The items to display in the body of dialog.
     * @param itemClickListener        The OnClickListener that will process a selected item.
     * @param cancelText               The string for the negative button. If it is null, the button does not be shown.
     * @param onCancelClickListener    The OnClickListener for negative button. If it is null and cancelText is not null, a default listener with no operation is used.
     * @param onCancelListener         The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable               Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final CharSequence[] items, final DialogInterface.OnClickListener itemClickListener, final String cancelText, final DialogInterface.OnClickListener onCancelClickListener, final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // There is no positive button. itemClickListener gets the index of the tapped item
                // as `which`, and the platform closes the dialog after the tap.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setItems(items, itemClickListener)
                        .setNegativeButton(cancelText, onCancelClickListener)
                        .setOnCancelListener(onCancelListener)
                        .setCancelable(cancelable)
                        .show();
            }
        };

        // Views can be touched only on the main thread, so a call from any other thread is posted
        // to the main looper instead of run inline.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
