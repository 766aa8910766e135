/*
 * Holds the profile returned for a QR code lookup: a result code, personal fields and an optional
 * interest array, converted to and from JSON. getJSON picks one of three shapes from the result
 * code and from whether the interest list is set. It builds JSON text by concatenation and then
 * parses it into a JSONObject, so toString emits normalized JSON. setJSON reads every key back,
 * including the interest list, and getString sends the list through printJSONArray for logging.
 * msg_not_valid and msg_no_record_found are not declared here and are inherited through
 * FcsCommand.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileByQRCodeResponse implements FcsCommand {

    private String qrcode;
    private String nickname;
    private int result;
    private String email;
    /**
     * Sent and read under the key "photobackground".
     */
    private String photosection1;
    private String photosection;
    private String aboutme;
    private int age;
    private String gender;
    private int interestin;
    /**
     * Null means no interest list. getJSON then omits the interestlist key, and printJSONArray
     * requires it to be non-null.
     */
    private JSONArray interestlist = null;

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

    public JSONArray getInterestlist() {
        return interestlist;
    }

    public void setInterestlist(JSONArray interestlist) {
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

    /**
     * Renders each interest with interestname and interest in quotes plus the integer interestid
     * and interestnameid, the same entry format getJSON uses. Every entry must have all four keys.
     */
    public String printJSONArray() {

        int arraysize = getInterestlist().length();
        String jsonstr = "";
        for (int i = 0; i < arraysize; i++) {

            String miniJSON = "{" + "interestname:\"" + interestlist.getJSONObject(i).getString("interestname") + "\"," + "interest:\"" + interestlist.getJSONObject(i).getString("interest") + "\","+ "interestid:" + interestlist.getJSONObject(i).getInt("interestid") + ","+ "interestnameid:" + interestlist.getJSONObject(i).getInt("interestnameid") + " },";

            jsonstr += miniJSON;

        }
        return jsonstr;
    }

    public String getJSON() {
        JSONObject jsonresp;

        // When the result equals msg_not_valid or msg_no_record_found, only the result key is sent
        // and the profile fields are ignored.
        if (getResult() == msg_not_valid) {
            jsonresp = new JSONObject("{result:" + getResult() + "}");
            return jsonresp.toString();
        }

        if (getResult() == msg_no_record_found) {
            jsonresp = new JSONObject("{result:" + getResult() + "}");
            return jsonresp.toString();
        }

        if (interestlist == null) {
            // aboutme must be non-null on this path and the next, since replaceAll is called on
            // it. Each newline becomes a backslash followed by n, so the parser reads it back as
            // an escaped newline: "a" newline "b" stays one string instead of splitting the quoted
            // literal.
            jsonresp = new JSONObject("{result:" + getResult() + ",nickname:\"" + getNickname() + "\",gender:\"" + getGender() + "\",interestin:" + getInterestin() + ",age: " + getAge() + ",aboutme:\"" + getAboutme().replaceAll("\n", "\\\\n") + "\",photosection:\"" + getPhotosection() + "\",photobackground: \"" + getPhotosection1() + "\",email:\"" + getEmail() + "\",qrcode:\"" + getQrcode() + "\"}");
            return jsonresp.toString();

        }

        int arraysize = getInterestlist().length();
        // Same prefix as the branch above, then an interestlist array that the loop fills entry by
        // entry.
        String jsonstr = "{result:" + getResult() + ",nickname:\"" + getNickname() + "\",gender:\"" + getGender() + "\",interestin:" + getInterestin() + ",age: " + getAge() + ",aboutme:\"" + getAboutme().replaceAll("\n", "\\\\n") + "\",photosection:\"" + getPhotosection() + "\",photobackground: \"" + getPhotosection1() + "\",email:\"" + getEmail() + "\",qrcode:\"" + getQrcode() + "\",interestlist:[";
        for (int i = 0; i < arraysize; i++) {

            String miniJSON = "{" + "interestname:\"" + interestlist.getJSONObject(i).getString("interestname") + "\"," + "interest:\"" + interestlist.getJSONObject(i).getString("interest") + "\","+ "interestid:" + interestlist.getJSONObject(i).getInt("interestid") + ","+ "interestnameid:" + interestlist.getJSONObject(i).getInt("interestnameid") + " },";

            jsonstr += miniJSON;

        }
        // Every entry, the last one included, ends with a comma. The text "]}" then closes both
        // the array and the object before parsing.
        String a = "]}";
        jsonstr += a;
        jsonresp = new JSONObject(jsonstr);

        return jsonresp.toString();
    }

    /**
     * Parses the text anew for each key and returns false only when all eleven keys are present.
     * Output from the result-only or no-interest branches of getJSON lacks later keys, so the
     * fields read before the missing key are set and true is returned.
     */
    public boolean setJSON(String json) {

        try {
            this.result = new JSONObject(json).getInt("result");

            setNickname(new JSONObject(json).getString("nickname"));
            setGender(new JSONObject(json).getString("gender"));
            setInterestin(new JSONObject(json).getInt("interestin"));
            setAge(new JSONObject(json).getInt("age"));
            setAboutme(new JSONObject(json).getString("aboutme"));
            setPhotosection(new JSONObject(json).getString("photosection"));
            setPhotosection1(new JSONObject(json).getString("photobackground"));
            setEmail(new JSONObject(json).getString("email"));
            setQrcode(new JSONObject(json).getString("qrcode"));

            setInterestlist(new JSONObject(json).getJSONArray("interestlist"));

            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    public void setJSON(JSONObject jo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Logs the main profile fields but leaves out email, photobackground and qrcode.
     * printJSONArray requires a non-null interest list here.
     */
    public String getString() {
        return "Cmd:GetUserProfileByQRCodeResponse," + "result:" + getResult() + "," + "nickname:" + getNickname() + "," + "gender:" + getGender() + "," + "interestin:" + getInterestin() + "," + "age:" + getAge() + "," + "aboutme:" + getAboutme() + "," + "photosection:" + getPhotosection() + "," + "interestlist:" + printJSONArray();

    }

    /**
     * Same op code as GetUserProfileByQRCodeRequest.
     */
    @Override
    public String getOptCode() {
        return "getuserprofilebyQR";
    }

}
