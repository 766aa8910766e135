package com.cylerex.fcsocial.dialogbox;

import android.app.Activity;
import android.content.Context;

import com.cylerex.fcsocial.utils.TaskUtils;

/**
 * This class handles the communication of an activity or a fragment with {@link FcsAlertDialog}
 */
public class FcsDialogHandler {
    /**
     * Static method to receive activity context
     *
     * @param context               The Context the view is running in, through which it can access the current theme,
     *                              resources, etc.
     * @param titleText             Title text for the AlertDialog
     * @param dialogText            The text message string for TextView
     * @param positiveButtonText    Text label for the positive button
     * @param positiveButtonListener An object of DialogButtonListener which listens to positive button click
     * @param negativeButtonText    Text label for the negative button
     * @param negativeButtonListener An object of DialogButtonListener which listens to negative button click
     */
    public static void showDialog(Context context, String titleText, String dialogText,
                                  String positiveButtonText, DialogButtonListener positiveButtonListener,
                                  String negativeButtonText, DialogButtonListener negativeButtonListener) {
        // A Context that is not an Activity does nothing at all: no dialog, no exception and no
        // callback.
        if (context instanceof Activity) {
            showDialog((Activity) context, titleText, dialogText,
                    positiveButtonText, positiveButtonListener,
                    negativeButtonText, negativeButtonListener);
        }
    }

    /**
     * Static method to receive more specific dialog with custom dialogbox layout
     *
     * @param context    The Context the view is running in, through which it can access the current theme,
     *                   resources, etc.
     * @param dialogView Id to get the dialog layout
     */
    public static void showDialog(Context context, int dialogView) {
        // The cast throws ClassCastException when the context is not an Activity, unlike the other
        // overload, which ignores such contexts.
        Activity activity = (Activity) context;

        FcsAlertDialog dialog = new FcsAlertDialog(activity);

        // The id is turned into a string first, and its decimal text is never empty, so any id,
        // zero included, reaches setContentView.
        if (TaskUtils.isNotEmpty(dialogView + "")) {
            dialog.setContentView(dialogView);
        }

        dialog.show();
    }


    /**
     * Static method to receive activity context
     *
     * @param activity              The Activity the view is running in, through which it can access the current theme,
     *                              resources, etc.
     * @param titleText             Title text for the AlertDialog
     * @param dialogText            The text message string for TextView
     * @param positiveButtonText    Text label for the positive button
     * @param positiveButtonListener An object of DialogButtonListener which listens to positive button click
     * @param negativeButtonText    Text label for the negative button
     * @param negativeButtonListener An object of DialogButtonListener which listens to negative button click
     */
    public static void showDialog(Activity activity, String titleText, String dialogText,
                                  String positiveButtonText, DialogButtonListener positiveButtonListener,
                                  String negativeButtonText, DialogButtonListener negativeButtonListener) {
        // A null Activity fails at once instead of failing later inside the dialog constructor.
        if (activity == null) throw new IllegalArgumentException();

        FcsAlertDialog dialog = new FcsAlertDialog(activity);

        // Each part is set only when its text is non-empty, so an empty label hides that button
        // entirely and its listener is never attached.
        if (TaskUtils.isNotEmpty(titleText)) {
            dialog.setTitle(titleText);
        }

        if (TaskUtils.isNotEmpty(dialogText)) {
            dialog.setMessage(dialogText);
        }

        if (TaskUtils.isNotEmpty(positiveButtonText)) {
            dialog.setPositiveButton(positiveButtonText, positiveButtonListener);
        }

        if (TaskUtils.isNotEmpty(negativeButtonText)) {
            dialog.setNegativeButton(negativeButtonText, negativeButtonListener);
        }

        dialog.show();
    }

    /**
     * Static method to receive activity context
     *
     * @param activity              The Activity the view is running in, through which it can access the current theme,
     *                              resources, etc.
     * @param titleText             Title text for the AlertDialog
     * @param dialogText            The text message string for TextView
     * @param positiveButtonText    Text label for the positive button
     * @param positiveButtonListener An object of DialogButtonListener which listens to positive button click
     * @param negativeButtonText    Text label for the negative button
     * @param negativeButtonListener An object of DialogButtonListener which listens to negative button click
     * @param cancel                Whether the dialog can be cancelled
     */
    public static void showDialog(Activity activity, String titleText, String dialogText, String positiveButtonText, DialogButtonListener positiveButtonListener, String negativeButtonText, DialogButtonListener negativeButtonListener, boolean cancel) {
        // Same build steps as the overload above, with setCancelable added before show.
        if (activity == null) throw new IllegalArgumentException();

        FcsAlertDialog dialog = new FcsAlertDialog(activity);

        if (TaskUtils.isNotEmpty(titleText)) {
            dialog.setTitle(titleText);
        }

        if (TaskUtils.isNotEmpty(dialogText)) {
            dialog.setMessage(dialogText);
        }

        if (TaskUtils.isNotEmpty(positiveButtonText)) {
            dialog.setPositiveButton(positiveButtonText, positiveButtonListener);
        }

        if (TaskUtils.isNotEmpty(negativeButtonText)) {
            dialog.setNegativeButton(negativeButtonText, negativeButtonListener);
        }
        // Must run before show; with false, back press and outside taps do not close the dialog.
        dialog.setCancelable(cancel);
        dialog.show();
    }
}
