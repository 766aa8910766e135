package com.cylerex.fcsocial.interfaces;

/**
 * This is the interface which will be used to report the completion of a task
 */
public interface TastCompleteCallback {

    /**
     * Will be called when a task is complete
     * @param resultType the result type of the completed task
     */
    void onTaskComplete(int resultType);
}
