/*
 * Request for the "getgiftbalance" operation that holds a qrc string, but nothing here serializes
 * it. getJSON yields an empty string, setJSON returns false without reading its input, and
 * getString throws UnsupportedOperationException.
 */
package com.cylerex.json;

public class GetGiftBalanceRequest implements FcsCommand {

    //qrc:
    private String qrc;

    /**
     * @return the qrc
     */
    public String getQrc() {
        return qrc;
    }

    /**
     * @param qrc the qrc to set
     */
    public void setQrc(String qrc) {
        this.qrc = qrc;
    }    

    @Override
    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getJSON() {
        return "";
    }

    @Override
    public boolean setJSON(String jsonString) {
        return false;
    }
    
    //getgiftbalance
    @Override
    public String getOptCode() {
        return "getgiftbalance";
    }
}
