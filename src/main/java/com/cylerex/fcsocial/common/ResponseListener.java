package com.cylerex.fcsocial.common;

import org.json.JSONObject;

public interface ResponseListener {
    /**
     * Gets the JSON body of a server reply.
     */
    void response(JSONObject objResponse);
}
