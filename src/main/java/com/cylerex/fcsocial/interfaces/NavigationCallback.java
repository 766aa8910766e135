/*
 * Callback pair for stepping back or forward one item.
 */
package com.cylerex.fcsocial.interfaces;

public interface NavigationCallback {
    public void navigateToPreviousItem();
    public void navigateToNextItem();
}
