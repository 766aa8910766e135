package com.cylerex.fcsocial.interfaces;

/**
 * The interface which will be used as callback from Dialog
 * This will be used by Android Dialog to propagate an event to activity
 */
public interface DialogCallback {

    /**
     * Will be called when positive Button is pressed
     */
    void OnPressedYesButton();

    /**
     * Will be called when negative Button is pressed
     */
    void OnPressedNoButton();
}
