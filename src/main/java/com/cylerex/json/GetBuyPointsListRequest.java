/*
 * Opcode-only request for the buy-points list. getJSON returns an empty string, setJSON always
 * returns false, and getString throws UnsupportedOperationException, so this command cannot be
 * logged through getString.
 */
package com.cylerex.json;

public class GetBuyPointsListRequest implements FcsCommand {

    @Override
    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getJSON() {
        return "";
    }

    @Override
    public boolean setJSON(String requestJSON) {
        return false;
    }

    @Override
    public String getOptCode() {
        return "getbuypointlist";
    }
}
