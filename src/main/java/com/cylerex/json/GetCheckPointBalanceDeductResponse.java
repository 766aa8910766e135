/*
 * Reply that holds only a result code under the key result, with the same opcode as
 * GetCheckPointBalanceDeductRequest. setJSON returns false after storing an int result. It returns
 * true when the text does not parse or lacks result, leaving the previous value in place.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckPointBalanceDeductResponse implements FcsCommand {

    private int result;

    public GetCheckPointBalanceDeductResponse() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getJSON() {

        JSONObject req = new JSONObject();
        // result is 0 when it was never set or parsed.
        req.put("result", getResult());
        return req.toString();
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckPointBalanceDeductResponse,result:" + getResult();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        boolean error = true;
        try {
            JSONObject res = new JSONObject(requestJSON);
            this.setResult(res.getInt("result"));
            error = false;
        } catch (JSONException ex) {
            error = true;
        }
        return error;
    }

    @Override
    public String getOptCode() {
        return "getcheckpointbalanceDeduct";
    }
}
