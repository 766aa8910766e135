/*
 * Reply to "getfrienduserprofile" that carries a result code and a user profile: nickname, gender,
 * preference, age, about text, two photo tokens, email, QR code, phone number, country, report
 * count, state and an interest list. getJSON picks one of four output shapes from the result code
 * and the interest list. setJSON accepts only the two full-profile shapes. A single space in the
 * interest list marks "no interests"; the field default, getJSON and setJSON all use this marker.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendUserProfileResponse implements FcsCommand {

    //result
    private int result=132;
    /**
     * interestlist starts as a single space, which getJSON treats the same as null. The other
     * strings start as null.
     */
    private String interestlist = " ",nickname, gender, country, aboutme,photosection, photosection1,email,qrcode,msisdn;
    private int interestin, age,reportcount =0,state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    public int getReportCount() {
        return reportcount;
    }

    public void setReportCount(int reportcount) {
        this.reportcount = reportcount;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    
    public String printJSONArray() {
        int size = getInterestlist().length();
        String array = "";
        for (int i = 0; i < size; i++) {
        }
        return array;
    }

    @Override
    public String getJSON() {
        JSONObject json = null;
        // msg_not_valid goes to the else branch and yields only the code. msg_no_record_found also
        // yields only the code. Any other code writes the full profile.
        if (getResult() != msg_not_valid) {
            json = new JSONObject();
            // This check comes before the interest-list check, so a no-record reply stays minimal
            // even when profile fields are set.
            if(getResult() == msg_no_record_found) {
                json.put("result", getResult());
            } else if(interestlist == null||interestlist.equalsIgnoreCase(" ")) {
                    json.put("result", getResult());
                    json.put("nn", getNickname());
                    json.put("gender", getGender());
                    json.put("pref", getInterestin());
                    json.put("age", getAge());
                    json.put("aboutme", getAboutme());
                    json.put("pToken", getPhotosection());
                    json.put("bToken", getPhotosection1());
                    json.put("email",getEmail());
                    json.put("qrC",getQrcode());
                    json.put("msisdn",getMsisdn());
                    json.put("country",getCountry());
                    json.put("reportcount",getReportCount());
                    json.put("state",getState());

            } else {
                json.put("result", getResult());
                json.put("nn", getNickname());
                json.put("gender", getGender());
                json.put("pref", getInterestin());
                json.put("age", getAge());
                json.put("aboutme", getAboutme());
                json.put("pToken", getPhotosection());
                json.put("bToken", getPhotosection1());
                json.put("email",getEmail());
                json.put("qrC",getQrcode());
                json.put("msisdn",getMsisdn());
                json.put("country",getCountry());
                json.put("reportcount",getReportCount());
                // Only this branch writes "interestid"; a list equal to a single space, ignoring
                // case, never reaches it.
                json.put("interestid",getInterestlist());
                json.put("state",getState());
            }
        } else {

            // Built by parsing text with an unquoted key, which org.json accepts. The result is
            // the same one-key object the no-record branch produces.
            json = new JSONObject("{result:" + getResult() + "}");

        }

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // Every key except "interestid" is required. The setters run in order, so if for
            // example "email" is missing, result and nickname through bToken are already
            // overwritten, country onward keep their old values, and the method returns true. A
            // result-only body from getJSON fails here after result has been set.
            result = json.getInt("result");
            this.setNickname(json.getString("nn"));
            this.setGender(json.getString("gender"));
            this.setInterestin(json.getInt("pref"));
            this.setAge(json.getInt("age"));
            this.setAboutme(json.getString("aboutme"));
            this.setPhotosection(json.getString("pToken"));
            this.setPhotosection1(json.getString("bToken"));
            this.setEmail(json.getString("email"));
            this.setCountry(json.getString("country"));
            this.setQrcode(json.getString("qrC"));
            this.setReportCount(json.getInt("reportcount"));
            this.setMsisdn(json.getString("msisdn"));
            // "interestid" is optional here, because getJSON leaves it out when the list is
            // empty. A missing key falls back to the single-space default.
            this.setInterestlist(json.optString("interestid", " "));
            // state is read last, so a body without it still updates every other field before the
            // read fails.
            this.setState(json.getInt("state"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:UpdUserProfileResponse,result:" + getResult() + ",nickname:" + getNickname() + ",gender:" + getGender() + ",interestin:" + getInterestin() + ",age:" + getAge() + ",aboutme:" + getAboutme() + ",photosection:" + getPhotosection() +",reportcount:"+getReportCount()+",state:"+getState()+ ",interestlist:" + printJSONArray();
    }

    /**
     * Fills every field except state with sample values and a four-id interest list, so getJSON
     * takes the branch that includes "interestid". It then prints the reparsed copy for
     * comparison.
     */
    public static void test() {
        GetFriendUserProfileResponse orig = new GetFriendUserProfileResponse();
        orig.setEmail("sample@mail.example");
        orig.setAge(12);
        orig.setAboutme("walao");
        orig.setGender("M");
        orig.setInterestin(1);
        orig.setNickname("sample");
        orig.setResult(1);
        String interestArray = "123124,21421421,124124214,1241241";
        orig.setInterestlist(interestArray);
        orig.setQrcode("wefewf-wefwefewf-wefwfwe");
        orig.setPhotosection1("123");
        orig.setPhotosection("reerewrewr");
        orig.setMsisdn("123123");
        orig.setCountry("SG");
        orig.setReportCount(0);
        System.out.println("req->" + orig.getJSON());
        String jsonString = orig.getJSON();
        GetFriendUserProfileResponse dup = new GetFriendUserProfileResponse();
        dup.setJSON(jsonString);
        System.out.println("req2->" + dup.getJSON());
    }
    //"getfrienduserprofile"
    @Override
    public String getOptCode() {
        return "getfrienduserprofile";
    }
}
