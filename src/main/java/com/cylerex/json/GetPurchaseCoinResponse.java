/*
 * Carries only a result code for a coin-purchase reply and converts it to and from JSON in the
 * form {"result":n}.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPurchaseCoinResponse implements FcsCommand {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        return obj.toString();
    }

    /**
     * Returns false on success, true when the text is not JSON or result is missing or unreadable
     * as an int.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {
            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    public String getString() {
        return "Cmd:GetGiftToCoinResponse,result:" + getResult();
    }

    public String getOptCode() {
        return "purchasecoin";
    }
}
