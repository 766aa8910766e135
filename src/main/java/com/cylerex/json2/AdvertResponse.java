/*
 * Holds the result code and the "adslist" JSON array parsed from the advert list reply, and
 * getJSON writes both keys back out.
 */
package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertResponse implements FcsCommand {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }


   /**
    * Stays null until setJSON reads an array. While it is null, the org.json put call removes the
    * "adslist" key, so getJSON outputs only "result".
    */
   private JSONArray advertlist=null;

    public JSONArray getAdvertlist() {
        return advertlist;
    }

    public void setAdvertlist(JSONArray advertlist) {
        this.advertlist = advertlist;
    }


    public AdvertResponse(){}

    public String getJSON()  {
       JSONObject obj = new JSONObject();
        obj.put("result", this.getResult());
	obj.put("adslist", this.getAdvertlist());
       return obj.toString();
    }


    /**
     * Returns true on failure. A reply whose "result" parses but has no "adslist" array sets
     * result and leaves the list as it was.
     */
    public boolean setJSON(String json){
        try{

             JSONObject obj = new JSONObject(json);

		this.setResult(obj.getInt("result"));
                this.setAdvertlist(obj.getJSONArray("adslist"));

        }
	catch(JSONException e) {
		return true;
	}
        return false;
    }


    public String getString() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOptCode() {
       return "adslist";
    }
}
