package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message sent to session csid. content_type is the ordinal of
 * Message.MESSAGE_CONTENT_TYPE; content is the text, or the media token of an uploaded file;
 * keyword and language belong to the draw game and are left out when null; dupid lets the
 * server tell a resend from a new message.
 */
public class MessageSubmitRequest implements FcsCommand {

    private int csid;
    private int content_type;
    /**
     * Null by default; getJSON then leaves out "content", and setJSON of such text returns true.
     */
    private String content;
    private long datetime;
    private String keyword;
    private String language;
    /**
     * Must be set before sending: a null dupid drops the key, and setJSON requires it.
     */
    private String dupid;

    public int getCsid() {
        return csid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDupid() {
        return dupid;
    }

    public void setDupid(String dupid) {
        this.dupid = dupid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("csid", this.getCsid());
        // This is an enum ordinal, so reordering Message.MESSAGE_CONTENT_TYPE changes the number
        // sent for each type.
        obj.put("content_type", this.getContent_type());
        obj.put("content", this.getContent());
        obj.put("datetime", this.getDatetime());
        // A null keyword or language removes the key; setJSON then reads it back as "", not null.
        obj.put("keyword", this.getKeyword());
        obj.put("language", this.getLanguage());
        obj.put("dupid", this.getDupid());
        return obj.toString();
    }

    /**
     * Returns true when csid, content_type, content, datetime or dupid is missing; the keys read
     * before it are already set. A missing keyword or language reads as empty.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setCsid(obj.getInt("csid"));
            this.setContent_type(obj.getInt("content_type"));
            this.setContent(obj.getString("content"));
            // datetime is a long; reading it with getInt would not fit large values.
            this.setDatetime(obj.getLong("datetime"));
            this.setKeyword(obj.optString("keyword", ""));
            this.setLanguage(obj.optString("language", ""));
            this.setDupid(obj.getString("dupid"));
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getString() {
        // The log line leaves out the content itself.
        return "cmd:MessageSubmitRequest,csid:" + this.getCsid() + ",content_type:" + this.getContent_type() + ",datetime:" + this.getDatetime()
                + ",keyword:" + this.getKeyword() + ",language:" + this.getLanguage() + ",dupid:" + this.getDupid();
    }

    @Override
    public String getOptCode() {
        return Message_Submit_Request_OPT_CODE;
    }
}
