package com.cylerex.json;

/**
 * Request of "locationupdate". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class LocationUpdateRequest extends EmptyCommand {

    /**
     * The request and the reply share this op code; only the class tells them apart.
     */
    public String getOptCode() {
        return LOCATION_UPDATE_OPT_CODE;
    }
}
