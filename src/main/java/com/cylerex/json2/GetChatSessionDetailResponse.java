/*
 * Carries the chat-server reply for a single session between its JSON text and typed fields.
 * getJSON writes all eight fields under the same keys that setJSON reads, so text made by one can
 * be fed to the other. setJSON reads the keys in a fixed order and stops at the first one that
 * fails, and getString builds the log line from five of the fields.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat session, with the keys of a getchatsessionlist entry next to the result: csid:int,
 * name, friendid (the friend's qrC), lastmsgid:long, lastunreadmesssage, datecreated (as text)
 * and chatsessiontoken.
 */
public class GetChatSessionDetailResponse implements FcsCommand {

    /**
     * Stays 0 until set; a fresh object read from the refusal {"result":6} keeps csid 0 and every
     * string "".
     */
    private int result;
    private int csid;
    /**
     * The string fields start as "" rather than null, so getJSON writes every key even when unset;
     * a field set to null is dropped by put, and reading that text back then fails at that key.
     */
    private String name = "";
    private String friendid = "";
    private long lastmsgid;
    private String lastunreadmesssage = "";
    private String datecreated = "";
    private String chatsessiontoken = "";

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCsid() {
        return csid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public long getLastmsgid() {
        return lastmsgid;
    }

    public void setLastmsgid(long lastmsgid) {
        this.lastmsgid = lastmsgid;
    }

    public String getLastunreadmesssage() {
        return lastunreadmesssage;
    }

    public void setLastunreadmesssage(String lastunreadmesssage) {
        this.lastunreadmesssage = lastunreadmesssage;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(String datecreated) {
        this.datecreated = datecreated;
    }

    public String getChatsessiontoken() {
        return chatsessiontoken;
    }

    public void setChatsessiontoken(String chatsessiontoken) {
        this.chatsessiontoken = chatsessiontoken;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", this.getResult());
        obj.put("csid", this.getCsid());
        obj.put("name", this.getName());
        obj.put("friendid", this.getFriendid());
        obj.put("lastmsgid", this.getLastmsgid());
        obj.put("lastunreadmesssage", this.getLastunreadmesssage());
        obj.put("datecreated", this.getDatecreated());
        obj.put("chatsessiontoken", this.getChatsessiontoken());
        return obj.toString();
    }

    /**
     * Returns true when a key is missing; the keys before it are already read. A refusal such as
     * {"result":6} therefore sets only the result.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Keys are read in the order getJSON writes them: for
            // {"result":1,"csid":7,"name":"A"}, result becomes 1, csid 7 and name "A", then the
            // missing friendid throws and the method returns true with friendid and later fields
            // keeping their earlier values.
            this.setResult(obj.getInt("result"));
            this.setCsid(obj.getInt("csid"));
            this.setName(obj.getString("name"));
            this.setFriendid(obj.getString("friendid"));
            this.setLastmsgid(obj.getLong("lastmsgid"));
            this.setLastunreadmesssage(obj.getString("lastunreadmesssage"));
            this.setDatecreated(obj.getString("datecreated"));
            this.setChatsessiontoken(obj.getString("chatsessiontoken"));
            return false;
        } catch (JSONException e) {
            // Text that is not a JSON object at all also lands here, before any field has changed.
            return true;
        }
    }

    @Override
    public String getString() {
        // Leaves out the last message text, the creation date and the session token.
        return "cmd:GetChatSessionDetailResponse,result:" + this.getResult() + ",csid:" + this.getCsid() + ",name:" + this.getName()
                + ",friendid:" + this.getFriendid() + ",lastmsgid:" + this.getLastmsgid();
    }

    @Override
    public String getOptCode() {
        return Get_Chatsession_Detail_OPT_CODE;
    }
}
