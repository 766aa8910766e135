/*
 * Carries the details of one shout as a response command: reaction counts, like and hug flags, the
 * poster's id, nickname and email, the text, and optional photo and profile-image tokens. getJSON
 * writes all fourteen fields under fixed keys when result equals msg_ok, and only result
 * otherwise. setJSON reads the same keys back, with the nickname under "nn", and returns true on
 * failure. getString builds a log line of every field, and test runs a serialize-then-parse round
 * trip and prints both JSON forms.
 */
package com.cylerex.json2;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShoutDetailsResponse implements FcsCommand {

    /**
     * isLike and isHug are plain ints sent as JSON numbers, not booleans, and setJSON reads them
     * back with getInt.
     */
    private int result, comment_count, like_count, isLike, isHug, hug_count;
    /**
     * Only photosection and userprofileimagetoken may stay null across a round trip. Any other
     * String left null loses its key in getJSON, and setJSON then fails on it and returns true.
     */
    private String shoutedid, postuserid, shouttext, nickname, photosection = null, email, userprofileimagetoken = null;
    /**
     * postdate is written as a raw number.
     */
    private long postdate;

    public int getIsHug() {
        return isHug;
    }

    public void setIsHug(int isHug) {
        this.isHug = isHug;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getHug_count() {
        return hug_count;
    }

    public void setHug_count(int hug_count) {
        this.hug_count = hug_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getUserprofileimagetoken() {
        return userprofileimagetoken;
    }

    public void setUserprofileimagetoken(String userprofileimagetoken) {
        this.userprofileimagetoken = userprofileimagetoken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShouttext() {
        return shouttext;
    }

    public void setShouttext(String shouttext) {
        this.shouttext = shouttext;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotosection() {
        return photosection;
    }

    public void setPhotosection(String photosection) {
        this.photosection = photosection;
    }

    public long getPostdate() {
        return postdate;
    }

    public void setPostdate(long postdate) {
        this.postdate = postdate;
    }

    public String getPostuserid() {
        return postuserid;
    }

    public void setPostuserid(String postuserid) {
        this.postuserid = postuserid;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getShoutedid() {
        return shoutedid;
    }

    public void setShoutedid(String shoutedid) {
        this.shoutedid = shoutedid;
    }


    @Override
    public String getJSON() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // msg_ok comes from FcsCommand. Any other result produces a single-key object such as
        // {"result":n}.
        if (this.getResult() == msg_ok) {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());
            obj.put("shoutedid", this.getShoutedid());
            obj.put("postdate", this.getPostdate());
            obj.put("postuserid", this.getPostuserid());
            // The nickname travels under "nn", not "nickname", so this key and the one in setJSON
            // must change together.
            obj.put("nn", this.getNickname());
            obj.put("shouttext", this.getShouttext());
            obj.put("photosection", this.getPhotosection());
            obj.put("email", this.getEmail());
            obj.put("userprofileimagetoken", this.getUserprofileimagetoken());
            obj.put("comment_count", this.getComment_count());
            obj.put("like_count", this.getLike_count());
            obj.put("hug_count", this.getHug_count());
            obj.put("isLike", this.getIsLike());
            obj.put("isHug", this.getIsHug());

            return obj.toString();
        } else {
            JSONObject obj = new JSONObject();
            obj.put("result", getResult());
            return obj.toString();
        }

    }

    @Override
    public boolean setJSON(String args) {
        try {
            // Every key except photosection and userprofileimagetoken is required; the first
            // missing one returns true, with earlier fields already overwritten.
            JSONObject obj = new JSONObject(args);
            // result is read first. A payload from the non-ok branch of getJSON therefore sets
            // result, then throws at postdate, and setJSON returns true.
            this.setResult(obj.getInt("result"));
            this.setPostdate(obj.getLong("postdate"));
            this.setShoutedid(obj.getString("shoutedid"));
            this.setPostuserid(obj.getString("postuserid"));
            this.setNickname(obj.getString("nn"));
            this.setShouttext(obj.getString("shouttext"));
            // photosection and userprofileimagetoken are optional here because getJSON omits them
            // when null; a missing key reads back as null.
            this.setPhotosection(obj.optString("photosection", null));
            this.setEmail(obj.getString("email"));
            this.setUserprofileimagetoken(obj.optString("userprofileimagetoken", null));
            this.setComment_count(obj.getInt("comment_count"));
            this.setLike_count(obj.getInt("like_count"));
            this.setHug_count(obj.getInt("hug_count"));
            this.setIsLike(obj.getInt("isLike"));
            this.setIsHug(obj.getInt("isHug"));
            // false signals success, the reverse of the usual convention, matching the other
            // commands.
            return false;
        } catch (JSONException e) {

        }
        // Reached only after a JSONException. Fields set before the failing key keep their new
        // values.
        return true;
    }

    @Override
    public String getString() {
        // Null fields appear as the text "null" through string concatenation.
        return "Cmd:GetShoutDetailsResponse,result:" + this.getResult() + ",shoutedid:" + this.getShoutedid() + ",postdate:" + this.getPostdate() + ",postuserid:"
                + this.getPostuserid() + ",nickname:" + this.getNickname() + ",Shouttext:" + this.getShouttext() + ",photosection:"
                + this.getPhotosection() + ",email:" + this.getEmail() + ",userprofileimagetoken:" + this.getUserprofileimagetoken()
                + ",comment_count:" + this.getComment_count() + ",like_count:" + this.getLike_count() + ",hug_count:" + this.getHug_count()
                + ",isLike:" + this.getIsLike() + ",isHug:" + this.getIsHug();
    }

    public static void test() {
        GetShoutDetailsResponse req = new GetShoutDetailsResponse();
        req.setResult(1);
        req.setComment_count(1);
        req.setEmail("1241-112242-1e2214");
        req.setHug_count(1);
        req.setIsHug(1);
        req.setIsLike(1);
        req.setLike_count(1);
        req.setNickname("Sample");
        // An empty string, not null, so the key is still written.
        req.setPhotosection("");
        // A bare epoch-style number, so the round trip compares it as a long, with no date
        // parsing.
        req.setPostdate(125125151L);
        req.setPostuserid("124");
        req.setShoutedid("123");
        req.setShouttext("Wadap");
        req.setUserprofileimagetoken("12412512515");

        System.out.println("req1->" + req.getJSON());

        // Serializing again gives the same string as the printed one, which then feeds the parse
        // below.
        String jsonStr = req.getJSON();
        GetShoutDetailsResponse req2 = new GetShoutDetailsResponse();
        // The success flag is ignored here. If parsing stops early, req2 prints whatever fields
        // were set before the failure.
        req2.setJSON(jsonStr);

        System.out.println("req2->" + req2.getJSON());
    }

    @Override
    public String getOptCode() {
        // The operation code that identifies this response; the picture and video requests return
        // an empty string instead.
        return "shoutdetails";
    }
}
