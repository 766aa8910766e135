/*
 * Request that carries a gcmid string and an integer type, serialised under the keys gcmid and
 * type. setJSON needs both keys: it returns true if either is missing or the text does not parse,
 * and false once both are stored. It uses the opcode gcmupdate, the same one as GCMUpdateResponse.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMUpdateRequest implements FcsCommand {

    private String gmcid;
    private int type;


    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the gmcid
     */
    public String getGmcid() {
        return gmcid;
    }

    /**
     * @param gmcid the gmcid to set
     */
    public void setGmcid(String gmcid) {
        this.gmcid = gmcid;
    }

    @Override
    public String getJSON() {
        JSONObject req = new JSONObject();
        // Written under the key gcmid. A null gmcid drops the key, and setJSON on that output then
        // returns true.
        req.put("gcmid", getGmcid());
        req.put("type", getType());
        return req.toString();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        try {
            JSONObject res = new JSONObject(requestJSON);
            // type is read before gcmid, so a missing gcmid still leaves the new type stored.
            setType(res.getInt("type"));
            setGmcid(res.getString("gcmid"));
            return false;
        } catch (JSONException jSONException) {
        }
        return true;
    }

    @Override
    public String getString() {
        return "Cmd:GCMUpdateRequest,type:"
                + getType() + ",gcmid:" + getGmcid();

    }

    public static void test() {
        GCMUpdateRequest frq = new GCMUpdateRequest();
        // type stays at its default of 0, so both printouts show type 0.
        frq.setGmcid("abchdw-efegejmc-wqwfwf");
        System.out.println("req->" + frq.getJSON());

        String frqJSON = frq.getJSON();
        GCMUpdateRequest frq2 = new GCMUpdateRequest();
        frq2.setJSON(frqJSON);
        System.out.println("req2->" + frq2.getJSON());
    }

    @Override
    public String getOptCode() {
        return "gcmupdate";
    }
}
