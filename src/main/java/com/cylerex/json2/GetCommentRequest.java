package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the comments of shout sid; rid is a comment id, which the app always sends as 0.
 */
public class GetCommentRequest implements FcsCommand {

    private long sid;
    /**
     * Both ids are longs and go out as JSON numbers.
     */
    private long rid;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("sid", this.getSid());
        obj.put("rid", this.getRid());
        return obj.toString();
    }

    /**
     * Returns true when "sid" or "rid" is missing; sid may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setSid(obj.getLong("sid"));
            // rid must be present when reading, even though the app only ever sends 0.
            this.setRid(obj.getLong("rid"));
            return false;
        } catch (JSONException e) {
            // A failed read leaves rid, and possibly sid, at their earlier values.
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:GetCommentRequest,sid:" + this.getSid() + ",rid:" + this.getRid();
    }

    @Override
    public String getOptCode() {
        return GET_COMMENT_OPT_CODE;
    }
}
