/*
 * Holds the reply to a "friendinterest" operation: an integer result code and an interest string,
 * exchanged as the JSON keys "result" and "interestid". getJSON can leave out "interestid", but
 * setJSON needs both keys, so a reply built without interests cannot be parsed back into another
 * instance.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendInterestResponse implements FcsCommand {

    //result
    private int result = 131;
    //interestlist
    private String interests = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }
    
    public String printJSONArray() {
        int size = getInterests() == null ? 0 : getInterests().length();
        String array = "";
        for (int i = 0; i < size; i++) {
            
        }
        return array;
    }

    @Override
    public String getJSON() {
        JSONObject json=null;
        // When interests is null, "interestid" is left out of the output entirely rather than
        // written as a JSON null.
        if(getInterests() != null) {
            json = new JSONObject();
            json.put("result", getResult());
            json.put("interestid", getInterests());
        }else {
            json = new JSONObject();
            json.put("result", getResult());
        }

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // Fields are assigned as they are read. A body with an integer "result" but no
            // "interestid" string updates result, keeps the old interests and still returns true.
            result=json.getInt("result");
            interests=json.getString("interestid");
           
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetFriendInterestResponse,result:" + getResult()+",interests:"+printJSONArray();
    }
    //"friendinterest"
    @Override
    public String getOptCode() {
        return "friendinterest";
    }

    /**
     * Builds a reply holding four comma-separated ids and prints its JSON. It then parses that
     * JSON into a fresh instance and prints the copy's JSON so the two lines can be compared.
     */
    public static void test() {
        GetFriendInterestResponse orig = new GetFriendInterestResponse();
        orig.setInterests("1234,1234,1241,124125");
        orig.setResult(1);
        
        System.out.println("req->" + orig.getJSON());
        String jsonString = orig.getJSON();
        GetFriendInterestResponse dup = new GetFriendInterestResponse();
        dup.setJSON(jsonString);
        System.out.println("req2->" + dup.getJSON());
    }
}
