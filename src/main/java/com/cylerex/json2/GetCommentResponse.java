package com.cylerex.json2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of a shout, passed on as the server sent them. ShoutCommentsFragment reads from
 * each: rid (as text), resp_text, resp_type:int, datecreated:long, nickname, imagetoken, qrcode,
 * like_count:int, hug_count:int, isLike:int and isHug:int (1 when the user liked or hugged it).
 */
public class GetCommentResponse implements FcsCommand {

    private int result;

    /**
     * Null until setJSON reads a list.
     */
    private JSONArray commentlists = null;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JSONArray getCommentlists() {
        return commentlists;
    }

    public void setCommentlists(JSONArray commentlists) {
        this.commentlists = commentlists;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("result", this.getResult());
        // A null list makes put drop the key, so only "result" is written then.
        obj.put("commentlists", this.getCommentlists());
        return obj.toString();
    }

    /**
     * Returns true when "result" or "commentlists" is missing; result may already be set then.
     */
    @Override
    public boolean setJSON(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.setResult(obj.getInt("result"));
            // The entries are not checked here; an empty array is a valid reply.
            this.setCommentlists(obj.getJSONArray("commentlists"));
            return false;
        } catch (JSONException e) {
            // result may already be set when the list is missing.
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:GetCommentResponse,result:" + this.getResult() + ",commentlists:" + this.getCommentlists();
    }

    @Override
    public String getOptCode() {
        return GET_COMMENT_OPT_CODE;
    }
}
