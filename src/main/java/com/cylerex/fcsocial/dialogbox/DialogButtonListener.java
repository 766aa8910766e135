package com.cylerex.fcsocial.dialogbox;

/**
 * Callback with no arguments, so one listener cannot tell which dialog or button fired it.
 */
public interface DialogButtonListener {
    /**
     * Interface method that triggers when a DialogBox button is clicked
     */
    void onDialogButtonClick();
}
