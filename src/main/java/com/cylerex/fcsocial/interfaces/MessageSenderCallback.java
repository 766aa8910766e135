/*
 * Callback that asks the receiver to start a message-sending task.
 */
package com.cylerex.fcsocial.interfaces;

public interface MessageSenderCallback {

    public void onStartMessageSenderAsyncTask();
}
