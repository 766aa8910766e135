package com.cylerex.json;

/**
 * Reply of "potential". No part of the app sends this operation, so the message carries
 * no fields and its body is the empty object "{}".
 */
public class PotentialResponse extends EmptyCommand {

    public String getOptCode() {
        // Shared with PotentialRequest; the class alone marks this as the reply.
        return Get_Potential;
    }
}
