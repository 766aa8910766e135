package com.cylerex.json;

/**
 * Request of "potential". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class PotentialRequest extends EmptyCommand {

    public String getOptCode() {
        // Shared with PotentialResponse; the op code alone does not give the direction.
        return Get_Potential;
    }
}
