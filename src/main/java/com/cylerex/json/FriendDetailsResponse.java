/*
 * Carries a friend's profile reply between JSON text and typed fields, using the wire keys nn,
 * age, sex, iToken, qrC, pref and cc. getJSON writes the full profile only when result equals
 * msg_ok, which is inherited from FcsCommand; otherwise it writes result alone. setJSON mirrors
 * that by reading result first and stopping when it is not msg_ok, and it returns true only on a
 * JSONException. test pushes one instance through getJSON and then setJSON on a fresh instance,
 * and prints both texts.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsResponse implements FcsCommand {
    private String nickname;
    private String gender;
    private int age;
    private int interestin;
    private String email;
    private int result;
    private String picture;
    private String countrycode;

    public int getInterestin() {
        return interestin;
    }

    public void setInterestin(int interestin) {
        this.interestin = interestin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
	 public String getCountrycode() {
		return countrycode;
	}

	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}
	 

    @Override
    public String getJSON() {
        // Any result other than msg_ok yields only {"result":code}, so a reply that is not ok
        // carries no profile fields even if they were set.
        if (getResult() == msg_ok) {
            JSONObject req = new JSONObject();
            req.put("result", getResult());
            // org.json's put removes the key when the value is null, so a null nickname, gender,
            // picture, email or country code is simply left out of the text.
            req.put("nn", getNickname());
            req.put("age", getAge());
            req.put("sex", getGender());
            req.put("iToken", getPicture());
            req.put("qrC", getEmail());
            req.put("pref", getInterestin());
            req.put("cc", getCountrycode());
            return req.toString();
        } else {
            JSONObject req = new JSONObject();
            req.put("result", getResult());
            return req.toString();
        }
    }


    @Override
    public boolean setJSON(String requestJSON) {

        try {
            JSONObject res = new JSONObject(requestJSON);
            // result must be present as an int, or getInt throws and the method returns true. When
            // result is not msg_ok the method returns false at once, and every other field keeps
            // its previous value.
            setResult(res.getInt("result"));
            if (getResult() != msg_ok) {
                return false;
            }
            setAge(res.getInt("age"));
            // Nickname, gender, picture and country code are optional and become null when absent.
            // Age, qrC and pref use get calls, so a missing one throws and makes the method return
            // true after the earlier setters have already run.
            setNickname(res.optString("nn", null));
            setGender(res.optString("sex", null));
            setPicture(res.optString("iToken", null));
            setEmail(res.getString("qrC"));
            setInterestin(res.getInt("pref"));
            setCountrycode(res.optString("cc", null));
            // Reached only when every required key was present with a usable type.
            return false;

        } catch (JSONException jSONException) {
        }
        return true;
    }

    @Override
    public String getString() {
        // Country code, email and interest preference are not included in this text.
        return "Cmd:FriendDetailsResponse,result:" + getResult() + ",nickname:"
                + getNickname() + ",age:" + getAge() + ",gender:" + getGender()
                + ",picture:" + getPicture();

    }

    public static void test() {
        FriendDetailsResponse frq = new FriendDetailsResponse();
        frq.setAge(123);
        frq.setEmail("w23r23t-4g43g");
        frq.setGender("M");
        frq.setInterestin(1);
        frq.setNickname("fuck it");
        frq.setPicture("12r313g24gh24h3");
        frq.setResult(1);
        System.out.println("req->" + frq.getJSON());

        // The text from getJSON is parsed into a fresh instance so that the two printouts can be
        // compared.
        String frqJSON = frq.getJSON();
        FriendDetailsResponse frq2 = new FriendDetailsResponse();
        frq2.setJSON(frqJSON);
        System.out.println("req2->" + frq2.getJSON());
    }

    @Override
    public String getOptCode() {
        return "frienddetail";
    }
}
