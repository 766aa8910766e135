/*
 * Callback asking the implementer to send a message for a given chat session id.
 */
package com.cylerex.fcsocial.common;

public interface OnChatSessionCreate {
    public void sendMessage(int cs_id);
}
