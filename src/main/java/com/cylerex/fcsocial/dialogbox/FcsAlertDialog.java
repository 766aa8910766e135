package com.cylerex.fcsocial.dialogbox;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cylerex.fcsocial.R;

/**
 * This class is an abstraction of AlertDialog class
 */
public class FcsAlertDialog extends AlertDialog {
    /**
     * Common constructor that calls base class constructor
     *
     * @param context The Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     */
    public FcsAlertDialog(Context context) {
        // Every instance uses R.style.DialogStyle, so callers cannot pick another theme.
        super(context, R.style.DialogStyle);
    }

    /**
     * Constructor that builds an AlertDialog with provided message
     *
     * @param context The Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     * @param message The text message string for TextView
     */
    public FcsAlertDialog(Context context, String message) {
        super(context, R.style.DialogStyle);
        setMessage(message);
    }

    /**
     * Sets TextView content of the Dialog
     *
     * @param message The text message string for TextView
     */
    public void setText(String message) {
        setMessage(message);
    }

    /**
     * Sets Title for the Dialog
     *
     * @param title The text title string for the Dialog
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Sets Positive button text and sets DialogButtonListener for the Positive button of the Dialog
     *
     * @param buttonText           The text message string for Positive Button
     * @param positiveButtonListener An object of DialogButtonListener which listens to positive button click
     */
    public void setPositiveButton(String buttonText, final DialogButtonListener positiveButtonListener) {
        // Setting the positive button again replaces the earlier label and listener, since the
        // dialog keeps one button per slot.
        setButton(BUTTON_POSITIVE, buttonText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed: the button still shows and clicking it only
                // dismisses the dialog.
                if (positiveButtonListener == null) return;
                positiveButtonListener.onDialogButtonClick();
            }
        });
    }

    /**
     * Sets Negative button text and sets DialogButtonListener for the Negative button of the Dialog
     *
     * @param buttonText           The text message string for Negative Button
     * @param negativeButtonListener An object of DialogButtonListener which listens to negative button click
     */
    public void setNegativeButton(String buttonText, final DialogButtonListener negativeButtonListener) {
        // Setting the negative button again replaces the earlier label and listener, since the
        // dialog keeps one button per slot.
        setButton(BUTTON_NEGATIVE, buttonText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed: the button still shows and clicking it only
                // dismisses the dialog.
                if (negativeButtonListener == null) return;
                negativeButtonListener.onDialogButtonClick();
            }
        });
    }

    /**
     * Shows the Dialog
     */
    @Override
    public void show() {
        // Any exception from showing is caught and printed, so callers get no signal when the
        // dialog did not appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
