/*
 * Pairs a result code with the list of shouts returned for a shout list request, serializing both
 * into one JSON object and parsing them back. The list is held as an org.json array, so getJSON
 * embeds it directly and setJSON stores the parsed array. getString builds a log line whose list
 * part comes from printJSONArray, which reads fixed keys from every entry. test builds a list and
 * round-trips it through a new instance.
 */
package com.cylerex.json;

import com.intrasoft.log.ItsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShoutListResponse implements FcsCommand {

    private int result;
    /**
     * Null until set. printJSONArray, and therefore getString, need it non-null because they call
     * length() on it.
     */
    private JSONArray shoutlist = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONArray getShoutlist() {
        return shoutlist;
    }

    public void setShoutlist(JSONArray shoutlist) {
        this.shoutlist = shoutlist;
    }

    /**
     * Formats each entry as brace-wrapped text with sid, qrC, nn, comment, like, hug, pToken,
     * sToken, sDesc and type, each entry followed by a comma, the last one included. An entry
     * missing any of these keys, or holding the wrong type, makes its getter throw.
     */
    public String printJSONArray() {

        int arraysize = getShoutlist().length();
        ItsLogger.WriteLog("Checkpoint 3");
        String jsonstr = "";
        for (int i = 0; i < arraysize; i++) {
            String miniJSON = "{" + "sid:'" + shoutlist.getJSONObject(i).getString("sid") + "', qrC:" + shoutlist.getJSONObject(i).getString("qrC") + "," + "nn:\"" + shoutlist.getJSONObject(i).getString("nn") + "\"," + "comment:" + shoutlist.getJSONObject(i).getInt("comment") + ","
                    + "like:" + shoutlist.getJSONObject(i).getInt("like") + ","
                    + "hug:" + shoutlist.getJSONObject(i).getInt("hug") + ","
                    + "pToken:" + shoutlist.getJSONObject(i).getString("pToken") + ","
                    + "sToken:" + shoutlist.getJSONObject(i).getString("sToken") + ","
                    + "sDesc:" + shoutlist.getJSONObject(i).getString("sDesc") + ","
                    + "type:" + shoutlist.getJSONObject(i).getInt("type") + "},";
            
            jsonstr += miniJSON;

        }

        return jsonstr;
    }

    public String getJSON() {
        JSONObject jsonresp = new JSONObject();
        jsonresp.put("result", getResult());
        jsonresp.put("shoutlist", getShoutlist());
        return jsonresp.toString();
    }

    /**
     * Returns false on success and true when parsing fails or result or shoutlist is absent.
     * result is assigned before the list, so a missing list still leaves the new result in place.
     */
    public boolean setJSON(String json) {

        try {
            JSONObject jsonresp = new JSONObject(json);
            this.result = jsonresp.getInt("result");

            this.shoutlist = jsonresp.getJSONArray("shoutlist");

            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    public String getString() {
        return "Cmd:GetShoutListResponse," + "result:" + getResult() + "," + "shoutlist:" + printJSONArray();

    }

    
    public static void test() 
    {
        GetShoutListResponse req = new GetShoutListResponse();
        req.setResult(1);
        
        JSONObject obj = new JSONObject();
        JSONArray ar = new JSONArray();
        JSONObject jo2 = new JSONObject();
        obj.put("sid", "14900056751560000");
        obj.put("nn", "tester");
        obj.put("pToken", "weg4g43g34h34h-wg4-4b34b34");
        obj.put("qrC", "wf38-32t2-2f23f");
        obj.put("comment", 1);
        obj.put("hug", 2);
        obj.put("like", 3);
        obj.put("sToken", "efefefe");
        obj.put("sDesc", "wtf");
        ar.put(obj);
        
        obj.put("sid", "123213213213213213");
        obj.put("nn", "tester123");
        obj.put("pToken", "123214124-wg4-4b34b34");
        obj.put("qrC", "2123123123143f");
        obj.put("comment", 3);
        obj.put("hug", 3);
        obj.put("like", 3);
        obj.put("sToken", "asdsdsdsds");
        obj.put("sDesc", "wasdsadasdsadtf");
        ar.put(obj);
        
        jo2.put("shoutlist", ar);
        req.setShoutlist(jo2.getJSONArray("shoutlist"));
        
        System.out.println("req1->"+req.getJSON());
        
        
        
        // The round trip parses the serialized text into a new instance, whose list is a freshly
        // parsed array rather than ar itself.
        String jsonStr = req.getJSON();
        req = new GetShoutListResponse();
        req.setJSON(jsonStr);
        
        System.out.println("req2->"+req.getJSON());
        
    }   

    /**
     * Same op code as GetShoutListRequest.
     */
    @Override
    public String getOptCode() {
        return "shoutlist";
    }
}
