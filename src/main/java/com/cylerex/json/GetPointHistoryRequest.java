/*
 * Point-history request with no payload: getJSON returns an empty string, setJSON ignores its
 * input and reports success by returning false, and getString throws
 * UnsupportedOperationException.
 */
package com.cylerex.json;

public class GetPointHistoryRequest implements FcsCommand {

    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getJSON() {
        return "";
    }

    public String getOptCode() {
        return "getpointhistory";
    }

    public boolean setJSON(String json) {
        return false;
    }

}
