package com.cylerex.fcsocial.interfaces;

/**
 * This is the interface which will be used to interact between the application activity and
 * fragments.
 *
 */
public interface ActivityCallback {

    /**
     * Called by a fragment to tell its activity that the fragment's task has finished.
     */
    void onTaskDone();
}
