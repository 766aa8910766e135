/*
 * Holds a profile update for the "updprofile" command and converts six of its fields to and from a
 * flat JSON object. Nickname travels under the short key "nn" and the interest list as one
 * comma-separated string, as the test shows. userid appears only in the getString log text and
 * photoid only in its accessors; neither is serialized, so both are lost on a JSON round trip.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdUserProfileRequest implements FcsCommand {

  
    private String gender;
    private long birthdate;
    private String nickname;
    private String aboutme;
    private String[] photoid = null;
    private String userid;
    private int interestin;
    private String interestList;
    
    public String getInterestList() {
        return interestList;
    }

    public void setInterestList(String interestList) {
        this.interestList = interestList;
    }
    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String[] getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String[] photoid) {
        this.photoid = photoid;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();
        // Any field still null (gender, aboutme, nickname or interest list) is dropped by
        // org.json's put rather than written as null, and setJSON then rejects that output because
        // the key is missing.
        json.put("gender", getGender());
        json.put("birthdate", getBirthdate());
        json.put("aboutme", getAboutme());
        json.put("interestin", getInterestin());
        json.put("nn", getNickname());
        json.put("interestlist",getInterestList());
        return json.toString();
    }

    @Override
    public boolean setJSON(String json) {
        boolean isError = true;
        try {

            // Keys are read in this order and each setter runs as soon as its key is read, so a
            // failure is partial: with "nn" missing, gender, birthdate and aboutme are already
            // replaced while nickname, interestin and interestlist keep their old values, and true
            // is returned.
            JSONObject obj = new JSONObject(json);
            this.setGender(obj.getString("gender"));
            this.setBirthdate(obj.getLong("birthdate"));
            this.setAboutme(obj.getString("aboutme"));
            this.setNickname(obj.getString("nn"));
            this.setInterestin(obj.getInt("interestin"));
            this.setInterestList(obj.getString("interestlist"));
            isError = false;
        } catch (JSONException ex) {
            ;
        }
        return isError;
    }

    @Override
    public String getString() {
        // Includes userid, which the JSON form leaves out, but omits interestin.
        return "Cmd:UpdUserProfileRequest,userid:" + getUserid() + ",nickname:" + getNickname() + ",gender:" + getGender()
                + ",birthdate:" + getBirthdate() + ",aboutme:"
                + getAboutme()+",interestlist:"+getInterestList();
    }

    @Override
    public String getOptCode() {
        return "updprofile";
    }

    /**
     * Round-trip check: the two printed JSON lines should match, since both leave out userid.
     */
    public static void test() {
        UpdUserProfileRequest ups = new UpdUserProfileRequest();
        ups.setUserid("800");
        ups.setGender("M");
        ups.setBirthdate(1473826073);
        ups.setNickname("Sample");
        ups.setAboutme("Hello");
        ups.setInterestin(2);
        ups.setInterestList("11001,11002,11003,11004");
        System.out.println("req->" + ups.getJSON());
        String json = ups.getJSON();
        UpdUserProfileRequest ups2 = new UpdUserProfileRequest();
        ups2.setJSON(json);
        System.out.println("req2->" + ups2.getJSON());
    }

}
