/*
 * Turns a draw-game word request into {"language":...} and back; getJSON and setJSON use the same
 * single key, and getOptCode names the operation the message is sent under.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the draw-game words of one language.
 */
public class SelectKeywordRequest implements FcsCommand {

    /**
     * Starts as "" so getJSON writes the key even if no language was set; a null language is
     * dropped by put, and that text then fails setJSON.
     */
    private String language = "";

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("language", this.getLanguage());
        return obj.toString();
    }

    /**
     * Returns true when "language" is missing.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setLanguage(obj.getString("language"));
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:SelectKeywordRequest,language:" + this.getLanguage();
    }

    @Override
    public String getOptCode() {
        return SELECT_KEYWORD_OPT_CODE;
    }
}
