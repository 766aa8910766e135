/*
 * Asks for account deactivation with no payload: getJSON and getString always return an empty
 * string, and setJSON always reports success.
 */
package com.cylerex.json;

public class DeleteRequest implements FcsCommand {

    public String getJSON() {
        return "";
    }

    public boolean setJSON(String reqString) {
        return false;
    }

    public String getString() {
        return "";
    }

    public String getOptCode() {
        return "deactivate account";
    }
}
