package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install id given by the server; the app stores it only when result is 1.
 */
public class InstallAppResponse implements FcsCommand {

    /**
     * Both fields start at 0, so a fresh object serializes as result 0 and iaid 0.
     */
    private int result;
    private int iaid;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIaid() {
        return iaid;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", getResult());
        obj.put("iaid", getIaid());
        return obj.toString();
    }

    /**
     * Returns true when "result" or "iaid" is missing; result may already be set then.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            // result is stored before iaid is read, so a reply lacking "iaid" can leave result 1
            // beside an old iaid; check the return value before acting on result.
            setResult(json.getInt("result"));
            setIaid(json.getInt("iaid"));
            return false;
        } catch (JSONException ex) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:InstallAppResponse,result:" + getResult() + ",iaid:" + getIaid();
    }

    public String getOptCode() {
        return INSTALL_APP;
    }
}
