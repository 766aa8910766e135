/*
 * Holds the details of one shout (counts, text, tokens, status and type) and converts them to and
 * from a compact JSON reply. Some fields go out under other keys: photosection as pToken and
 * Shouttext as sDesc, while the rest keep their names. getJSON and setJSON share one rule: only a
 * msg_ok result carries the details, and any other result carries the result key alone. test
 * builds a sample, serialises it, parses the output into a second object and prints both JSON
 * forms to standard output.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShoutDetailsResponse implements FcsCommand {

    private int result;
    /**
     * Defaults apply when a non-ok reply is parsed or a field is never set: both tokens start as
     * notoken, counts and codes at 0, and qrC and nn at null.
     */
    private String photosection = "notoken";
    private String qrC = null;
    private int hug = 0;
    private String nn = null;
    private int comment = 0;
    private int like = 0;
    private String Shouttext;
    private String sToken = "notoken";
    private int status = 0;
    private int type = 0;

    public String getQrC() {
        return qrC;
    }

    public void setQrC(String qrC) {
        this.qrC = qrC;
    }

    public int getHug() {
        return hug;
    }

    public void setHug(int hug) {
        this.hug = hug;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getsToken() {
        return sToken;
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getShouttext() {
        return Shouttext;
    }

    public void setShouttext(String desc) {
        this.Shouttext = desc;
    }

    public String getPhotosection() {
        return photosection;
    }

    public void setPhotosection(String photosection) {
        this.photosection = photosection;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getJSON() {
        JSONObject obj = new JSONObject();
        if (getResult() == msg_ok) {
            obj.put("result", getResult());
            // org.json drops keys whose value is null, so when qrC, nn or Shouttext is unset those
            // keys are absent and setJSON on this output returns true.
            obj.put("qrC", getQrC());
            obj.put("pToken", getPhotosection());
            obj.put("hug", getHug());
            obj.put("like", getLike());
            obj.put("comment", getComment());
            obj.put("nn", getNn());
            obj.put("sDesc", getShouttext());
            obj.put("sToken", getsToken());
            obj.put("status", getStatus());
            obj.put("type", getType());
            
            return obj.toString();
            
        } else {
            
            obj.put("result", getResult());
            
            return obj.toString();
            
        }

    }

    /**
     * Returns true on error. For result 1 all eleven keys are required; any other result needs only
     * the result key.
     */
    public boolean setJSON(String json) {
        boolean err = true;
        try {

            JSONObject obj = new JSONObject(json);
            setResult(obj.getInt("result"));
            // A non-ok reply returns success here without touching the other fields, which keep
            // their previous values or defaults.
            if (getResult() != msg_ok) {
                return false;
            }
            // From here keys are read in order, and a missing one leaves the fields before it
            // updated.
            setQrC(obj.getString("qrC"));
            setPhotosection(obj.getString("pToken"));
            setHug(obj.getInt("hug"));
            setComment(obj.getInt("comment"));
            setLike(obj.getInt("like"));
            setNn(obj.getString("nn"));
            setShouttext(obj.getString("sDesc"));
            setsToken(obj.getString("sToken"));
            setStatus(obj.getInt("status"));
            setType(obj.getInt("type"));
            err = false;
        } catch (JSONException jSONException) {
            err = true;
        }
        return err;
    }

    /**
     * The log form shows only result and photosection.
     */
    public String getString() {
        return "Cmd:GetShoutDetailsResponse,"
                + "result:" + getResult()
                + ",photosection:" + getPhotosection();
    }

    /**
     * Sets result to 1, and the return value of setJSON is ignored. If 1 is not msg_ok, both
     * printed lines hold only the result key.
     */
    public static void test()
    {
        GetShoutDetailsResponse req = new GetShoutDetailsResponse();
        req.setResult(1);
        req.setQrC("wewewew");
        req.setPhotosection("wefefefefefe");
        req.setHug(1);
        req.setComment(2);
        req.setLike(3);
        req.setNn("waza[p");
        req.setShouttext("wtf");
        req.setsToken("hi");
        req.setStatus(1);
        req.setType(2);
        
        System.out.println("req->" + req.getJSON());
        
        String json = req.getJSON();
        
         GetShoutDetailsResponse req2 = new GetShoutDetailsResponse();
        
        req2.setJSON(json);
        
         System.out.println("req2->" + req2.getJSON());
        
    }
    public String getOptCode() {
        return "shoutdetails";
    }
}
