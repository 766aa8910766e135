package com.cylerex.json;

/**
 * Reply of "matchupdate". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class MatchUpdateResponse extends EmptyCommand {

    public String getOptCode() {
        // Must equal the request's literal, or the two no longer pair up.
        return "matchupdate";
    }
}
