package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A class for displaying simple multi-choice dialog.
 */
public class SimpleMultiChoiceDialog {
    private static final String TAG = "SimpleMultiChoiceDialog";

    /**
     * Displays a multi-choice dialog with the given title and items and OnMultiChoiceListener.
     * The dialog can be cancelled.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param items                   The items to display in the body of dialog.
     * @param onMultiChoiceListener   The OnMultiChoiceClickListener for items.
     * @param positiveText             The string for the positive button.
     * @param onPositiveClickListener  The OnClickListener for positive button. If it is null, a default listener with no operation is used.
     * @param negativeText             The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener  The OnClickListener for negative button. If it is null and negativeText is not null, a default listener with no operation is used.
     */
    public static void show(final Context context, final String title, final List<String> items,
            final DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener,
            final String positiveText, final DialogInterface.OnClickListener onPositiveClickListener,
            final String negativeText, final DialogInterface.OnClickListener onNegativeClickListener) {
        // Convenience overload with no cancel listener that makes the dialog cancelable.
        show(context, title, items, onMultiChoiceListener, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener, null, true);
    }

    /**
     * Displays a multi-choice dialog with the given title and items and OnMultiChoiceListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param items                   The items to display in the body of dialog.
     * @param onMultiChoiceListener   An OnMultiChoiceClickListener for items.
     * @param positiveText             The string for the positive button.
     * @param onPositiveClickListener  The OnClickListener for positive button. If it is null, a default listener with no operation is used.
     * @param negativeText             The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener  The OnClickListener for negative button. If it is null and negativeText is not null, a default listener with no operation is used.
     * @param onCancelListener        The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final List<String> items,
            final DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener,
            final String positiveText, final DialogInterface.OnClickListener onPositiveClickListener,
            final String negativeText, final DialogInterface.OnClickListener onNegativeClickListener,
            final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        // The list is converted to an array, and checkedItems is passed as null, so every item
        // starts unchecked. A null items list would throw here, before anything is shown.
        show(context, title, items.toArray(new CharSequence[0]), null, onMultiChoiceListener,
                positiveText, onPositiveClickListener, negativeText, onNegativeClickListener, onCancelListener, cancelable);
    }

    /**
     * Displays a multi-choice dialog with the given title and items and OnMultiChoiceListener.
     * It can be called on a thread other than Main Thread.
     *
     * @param context                 The context to use.
     * @param title                   The message to display in the title of dialog.
     * @param items                   The items to display in the body of dialog.
     * @param checkedItems            Specifies which items are checked. It should be null in which case no
     *                                items are checked. If non null it must be exactly the same length as the
     *                                array of items.
     * @param onMultiChoiceListener   A OnMultiChoiceClickListener for items.
     * @param positiveText             The string for the positive button.
     * @param onPositiveClickListener  The OnClickListener for positive button. If it is null, a default listener with no operation is used.
     * @param negativeText             The string for the negative button. If it is null, the button does not be shown.
     * @param onNegativeClickListener  The OnClickListener for negative button. If it is null and negativeText is not null, a default listener with no operation is used.
     * @param onCancelListener        The OnCancelListener for dialog. If it is null, a default listener with no operation is used.
     * @param cancelable              Specifies whether the dialog can be cancelled.
     */
    public static void show(final Context context, final String title, final CharSequence[] items, final boolean[] checkedItems,
            final DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener,
            final String positiveText, final DialogInterface.OnClickListener onPositiveClickListener,
            final String negativeText, final DialogInterface.OnClickListener onNegativeClickListener,
            final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        // The arguments are captured by the Runnable, so arrays changed by the caller before a
        // posted run executes are read when the dialog is built.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMultiChoiceItems(items, checkedItems, onMultiChoiceListener)
                        .setPositiveButton(positiveText, onPositiveClickListener)
                        .setNegativeButton(negativeText, onNegativeClickListener)
                        .setOnCancelListener(onCancelListener)
                        .setCancelable(cancelable)
                        .show();
            }
        };

        // Dialogs have to be shown on the main thread; when called from another thread the work is
        // posted and this method returns before the dialog is visible.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
