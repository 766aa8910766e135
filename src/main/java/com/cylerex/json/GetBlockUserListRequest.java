/*
 * Opcode-only request for the block list. It carries no fields, serialises to an empty string, and
 * its setJSON accepts any input by always returning false.
 */
package com.cylerex.json;

public class GetBlockUserListRequest implements FcsCommand {

    public GetBlockUserListRequest() {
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
    public String getString() {
        return "";
    }

    @Override
    public String getOptCode() {
        return "blocklist";
    }
}
