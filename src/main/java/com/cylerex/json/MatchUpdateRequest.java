package com.cylerex.json;

/**
 * Request of "matchupdate". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class MatchUpdateRequest extends EmptyCommand {

    public String getOptCode() {
        // A literal, not a constant; it must match the reply's string exactly.
        return "matchupdate";
    }
}
