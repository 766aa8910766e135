/*
 * Callback reporting a profile update, with a boolean flag for the outcome.
 */
package com.cylerex.fcsocial.profile.commons;

public interface ProfileUpdateListener {
    public void handleProfileUpdate(boolean isProfileUpdates);
}
