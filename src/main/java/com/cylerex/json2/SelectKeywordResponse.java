/*
 * Holds the reply to a word request: a result code and the words as a JSONArray. getJSON and
 * setJSON use the keys result and keywordlist, and getString logs both through printJSONArray.
 */
package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draw-game words: keywordlist holds one {word} per entry.
 */
public class SelectKeywordResponse implements FcsCommand {

    private int result;

    private JSONArray keywordlist = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONArray getKeywordlist() {
        return keywordlist;
    }

    public void setKeywordlist(JSONArray keywordlist) {
        this.keywordlist = keywordlist;
    }

    /**
     * The list as text, for the log.
     */
    public String printJSONArray() {
        // String.valueOf turns a null list into the text "null" instead of throwing.
        return String.valueOf(this.getKeywordlist());
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", this.getResult());
        // With a null list, put omits the key, so the output is only {"result":n} and setJSON on
        // it returns true.
        obj.put("keywordlist", this.getKeywordlist());
        return obj.toString();
    }

    /**
     * Returns true when "result" or "keywordlist" is missing; result may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setResult(obj.getInt("result"));
            this.setKeywordlist(obj.getJSONArray("keywordlist"));
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:SelectKeywordResponse,result:" + this.getResult() + ",keywordlist:" + printJSONArray();
    }

    @Override
    public String getOptCode() {
        return SELECT_KEYWORD_OPT_CODE;
    }
}
