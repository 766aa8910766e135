/*
 * Holds a user profile response and converts it to and from JSON. getJSON returns either the
 * result alone or one of three full profile shapes. The choice depends on the result code, on
 * whether the interest string is set and on whether a gift array is set; most fields go out under
 * short wire keys. setJSON reads the full profile keys back but never the gift list, so a round
 * trip can change which branch a later getJSON takes. getString builds a log line from the fields
 * and the two print helpers.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileResponse implements FcsCommand {

    private String email;
    private String photosection1;
    private String photosection;
    private String aboutme;
    private int age;
    private String gender;
    private int interestin;
    /**
     * Although it holds a string, it is sent and read under the key "interestid". A null value
     * selects the getJSON branches that write an empty string there instead.
     */
    private String interestlist = null;
    private String nickname;
    private int result;
    private String msisdn;
    private String qrcode;
    private int userstatus;
    private int state;
    private String cc;
    /**
     * Exposed through getAmbassador_status and setAmbassador_status, and sent as "amb_status".
     */
    private int amb_status;

    public int getAmbassador_status() {
        return amb_status;
    }

    public void setAmbassador_status(int amb_status) {
        this.amb_status = amb_status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public int getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }
    /**
     * Null unless set. Only the getJSON branch taken when interestlist is null sends it, and
     * setJSON never restores it.
     */
    private JSONArray giftreceivedlist = null;

    public JSONArray getGiftreceivedlist() {
        return giftreceivedlist;
    }

    public void setGiftreceivedlist(JSONArray giftreceivedlist) {
        this.giftreceivedlist = giftreceivedlist;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotosection1() {
        return photosection1;
    }

    public void setPhotosection1(String photosection1) {
        this.photosection1 = photosection1;
    }

    public String getPhotosection() {
        return photosection;
    }

    public void setPhotosection(String photosection) {
        this.photosection = photosection;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getInterestin() {
        return interestin;
    }

    public void setInterestin(int interestin) {
        this.interestin = interestin;
    }

    public String getInterestlist() {
        return interestlist;
    }

    public void setInterestlist(String interestlist) {
        this.interestlist = interestlist;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String printJSONArray() {

        int arraysize = getInterestlist().length();
        String jsonstr = "";
        for (int i = 0; i < arraysize; i++) {

        }
        return jsonstr;
    }

    
    
    /**
     * Formats each gift as gid, gift_image_token in quotes and gift_counter, each entry followed
     * by a comma. The list must be non-null, and every entry must carry all three keys.
     */
    public String printGiftReceivedList() {

        int arraysize = getGiftreceivedlist().length();
        String jsonstr = "";
        for (int i = 0; i < arraysize; i++) {
            String miniJSON = "{" + "gid: " + getGiftreceivedlist().getJSONObject(i).getInt("gid") + "," + "gift_image_token:\"" + getGiftreceivedlist().getJSONObject(i).getString("gift_image_token") + "\"," + "gift_counter:" + getGiftreceivedlist().getJSONObject(i).getInt("gift_counter") + "},";

            jsonstr += miniJSON;
        }
        return jsonstr;
    }

    public String getJSON() {

        
        JSONObject jsonresp;
        // For msg_not_valid, the object is parsed from the unquoted-key text "{result:N}" and
        // returned at once. For every other result, an empty object is created and filled by the
        // puts below.
        if (getResult() == msg_not_valid) {
            jsonresp = new JSONObject("{result:" + getResult() + "}");
            return jsonresp.toString();
        } else {
            jsonresp = new JSONObject();
        }
        // msg_no_record_found also yields the result key alone, this time built by put rather than
        // by parsing.
        if (getResult() == msg_no_record_found) {
            jsonresp.put("result", getResult());
            
            return jsonresp.toString();
        }

        // Branches on interestlist first and, only when it is null, on the gift list. When
        // interestlist is set, the gift list is not sent even if present.
        if (interestlist == null) {

            if (getGiftreceivedlist() == null) {

                // All three full branches share this key mapping: nickname under nn, interestin
                // under pref, photosection under pToken, photosection1 under bToken and qrcode
                // under qrC.
                jsonresp.put("result", getResult());
                jsonresp.put("userstatus", getUserstatus());
                jsonresp.put("nn", getNickname());
                jsonresp.put("gender", getGender());
                jsonresp.put("pref", getInterestin());
                jsonresp.put("age", getAge());
                jsonresp.put("aboutme", getAboutme());
                jsonresp.put("pToken", getPhotosection());
                jsonresp.put("bToken", getPhotosection1());
                jsonresp.put("email", getEmail());
                jsonresp.put("qrC", getQrcode());
                jsonresp.put("msisdn", getMsisdn());
                jsonresp.put("state", getState());
                jsonresp.put("amb_status", getAmbassador_status());
                // No gift list exists in this branch, so giftreceivedlist is left out and
                // interestid goes out empty.
                jsonresp.put("interestid", "");
                jsonresp.put("cc", getCc());
                
                return jsonresp.toString();
            } else {
                jsonresp.put("result", getResult());
                jsonresp.put("userstatus", getUserstatus());
                jsonresp.put("nn", getNickname());
                jsonresp.put("gender", getGender());
                jsonresp.put("pref", getInterestin());
                jsonresp.put("age", getAge());
                jsonresp.put("aboutme", getAboutme());
                jsonresp.put("pToken", getPhotosection());
                jsonresp.put("bToken", getPhotosection1());
                jsonresp.put("email", getEmail());
                jsonresp.put("qrC", getQrcode());
                jsonresp.put("msisdn", getMsisdn());
                jsonresp.put("state", getState());
                // This branch runs only when interestlist is null, so an empty string is sent
                // under "interestid". The gift list goes out as an array.
                jsonresp.put("interestid", "");
                jsonresp.put("amb_status", getAmbassador_status());
                jsonresp.put("giftreceivedlist", getGiftreceivedlist());
                jsonresp.put("cc", getCc());
                return jsonresp.toString();

            }

        } else {

            jsonresp.put("result", getResult());
            jsonresp.put("userstatus", getUserstatus());
            jsonresp.put("nn", getNickname());
            jsonresp.put("gender", getGender());
            jsonresp.put("pref", getInterestin());
            jsonresp.put("age", getAge());
            jsonresp.put("aboutme", getAboutme());
            jsonresp.put("pToken", getPhotosection());
            jsonresp.put("bToken", getPhotosection1());
            jsonresp.put("email", getEmail());
            jsonresp.put("qrC", getQrcode());
            jsonresp.put("msisdn", getMsisdn());
            // The interest string is sent as given under interestid, and this branch never writes
            // giftreceivedlist.
            jsonresp.put("interestid", getInterestlist());
            jsonresp.put("cc", getCc());
            jsonresp.put("state", getState());
            jsonresp.put("amb_status", getAmbassador_status());
            return jsonresp.toString();
        }
    }

    /**
     * Returns false only when all sixteen keys read here are present with the expected types. On
     * failure, fields read before the bad key keep their new values. giftreceivedlist is not read,
     * so it stays as it was, which is null on a fresh instance.
     */
    public boolean setJSON(String json) {

        try {
            JSONObject jsonobj = new JSONObject(json);
            
            this.result = jsonobj.getInt("result");
            setNickname(jsonobj.getString("nn"));
            setGender(jsonobj.getString("gender"));
            setInterestin(jsonobj.getInt("pref"));
            setAge(jsonobj.getInt("age"));
            setAboutme(jsonobj.getString("aboutme"));
            setPhotosection(jsonobj.getString("pToken"));
            setPhotosection1(jsonobj.getString("bToken"));
            setEmail(jsonobj.getString("email"));
            setQrcode(jsonobj.getString("qrC"));
            setMsisdn(jsonobj.getString("msisdn"));
            setUserstatus(jsonobj.getInt("userstatus"));

            // An empty interestid, as sent by the null-interest branches, comes back as an empty
            // string rather than null. The next getJSON on this instance therefore takes the
            // branch that writes interestid as given.
            setInterestlist(jsonobj.getString("interestid"));
            setState(jsonobj.getInt("state"));
            setCc(jsonobj.getString("cc"));
            setAmbassador_status(jsonobj.getInt("amb_status"));

            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    public String getString() {
        // The label reads "UpdUserProfileResponse". A null list is logged as an empty entry.
        return "Cmd:UpdUserProfileResponse," + "result:" + getResult() + "," + "nickname:" + getNickname() + "," + "gender:" + getGender() + "," + "interestin:" + getInterestin() + "," + "age:" + getAge() + "," + "aboutme:" + getAboutme() + "," + "photosection:" + getPhotosection() + "," + "userstatus:" + getUserstatus() + "," + "state:" + getState() + "," + "interestlist:" + (getInterestlist() == null ? "" : printJSONArray()) + "," + "amb_status:" + getAmbassador_status() + "," + "giftreceivedlist:" + (getGiftreceivedlist() == null ? "" : printGiftReceivedList());

    }

    /**
     * Both lists start null, so the first getJSON takes the first full branch and sends interestid
     * "" with amb_status 0. After setJSON the interest string is "" rather than null, so the
     * second getJSON goes through the last branch and sends the same keys with interestid ""
     * again.
     */
    public static void test() {
        GetUserProfileResponse req = new GetUserProfileResponse();
        req.setAboutme("");
        req.setAge(20);
        req.setCc("MY");
        req.setEmail("bb@mail.example");
        req.setGender("M");
        req.setGiftreceivedlist(null);
        req.setInterestlist(null);
        req.setMsisdn("");
        req.setNickname("b");
        req.setPhotosection("");
        req.setPhotosection1("MjADQWEQAAASDFSEDSTUwMzEwMTk");
        req.setQrcode("fe6b76b2-77ee-44f6-b155-8395d50aeb10");
        req.setResult(1);
        req.setUserstatus(1);
        req.setInterestin(2);
        req.setState(1);

        System.out.println("req->" + req.getJSON());

        String jsonStr = req.getJSON();
        req = new GetUserProfileResponse();
        req.setJSON(jsonStr);
        System.out.println("req2->" + req.getJSON());

    }

    /**
     * Same op code as GetUserProfileRequest.
     */
    @Override
    public String getOptCode() {
        return "getuserprofile";
    }
}
