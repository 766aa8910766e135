/*
 * Reply with a result code and a gift image token string, written and read under the keys result
 * and gift_image_token. setJSON returns true unless both keys are present. It stores result first,
 * so result may change even when the call fails. getString reports only the result.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckGiftImageTokenResponse implements FcsCommand {

    private int result;
    private String gift_image_token;

    public GetCheckGiftImageTokenResponse() {
    }

    public String getGift_image_token() {
        return gift_image_token;
    }

    public void setGift_image_token(String gift_image_token) {
        this.gift_image_token = gift_image_token;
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
        req.put("result", getResult());
        // A null token removes the key, so parsing this output back with setJSON returns true.
        req.put("gift_image_token", getGift_image_token());
        return req.toString();
        
    }

    @Override
    public String getString() {
        return "Cmd:GetCheckGiftImageTokenResponse,result:" + getResult();
    }

    @Override
    public boolean setJSON(String requestJSON) {

        boolean error = true;
        try {
            JSONObject res = new JSONObject(requestJSON);
            this.setResult(res.getInt("result"));
            this.setGift_image_token(res.getString("gift_image_token"));
            error = false;
        } catch (JSONException ex) {
           error=true;
        }
        return error;
    }

    @Override
    public String getOptCode() {
        return "getcheckgiftimagetoken";
    }
}
