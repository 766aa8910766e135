/*
 * Holds the fields for registering a user with an email and a password, and turns them into a JSON
 * string and back under the command code "reguser". As in the Google request, the constructor sets
 * defaults and then fills country from a geolocation lookup, with the same fallback to a second
 * service. The email is kept in userid and sent under the "email" key. The password goes out as
 * "pwd" in JSON but is shown as "***" in toString and getString. gcmid travels under "deviceid",
 * and setJSON copies that key into both deviceid and gcmid.
 */
package com.cylerex.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegUserRequest implements FcsCommand
{

    private String userid;
    /**
     * Stored and sent as given under "pwd"; toString and getString mask it.
     */
    private String pwd;
    private String devicetype;
    private int apptype;
    private String deviceid;
    private String phonetype;
    private String osver;
    /**
     * Written to JSON under "deviceid" in place of the deviceid field.
     */
    private String gcmid;
    private String country;
    private String nn;
    private String gender;
    private int interestin;
    private long birthdate;
    private String lang;
    private int iaid;

    /**
     * Defaults are assigned first, so the instance is complete even when the lookup that follows
     * fails.
     */
    public RegUserRequest()
    {
      userid = "";
      pwd = "";
      devicetype = "";
      apptype = 0;
      deviceid = "";
      phonetype = "";
      osver = "";
      gcmid = "";
      country = "";
      this.nn = "";
      this.gender = "";
      this.interestin = 0;
      this.birthdate = 0;
      this.lang = "";
      this.iaid = 0;
        // Building an instance makes blocking HTTP calls before it returns. If either lookup
        // throws an IOException or JSONException, it is logged and country stays "".
        try {
            // Fetch the current machine country
            URL obj_geo = new URL(System.getProperty("fcs.geo.url", "http://api.ipinfodb.com/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json"));
            HttpURLConnection con_geo = (HttpURLConnection) obj_geo.openConnection();
            con_geo.setRequestMethod("GET");
            con_geo.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con_geo.setDoOutput(true);
            con_geo.setDoInput(true);
            // This call sends the request without checking the status. An error status makes
            // getInputStream throw IOException, which ends up in the outer catch.
            con_geo.getResponseCode();
            BufferedReader in_geo = new BufferedReader(new InputStreamReader(con_geo.getInputStream()));
            String inputLine_geo;
            String response_geo = "";

            // The lines are joined with no separator, which only drops the whitespace between JSON
            // tokens.
            while ((inputLine_geo = in_geo.readLine()) != null) {
                response_geo += inputLine_geo;
            }
            in_geo.close();

            // A JSONException from a body that does not parse, or that lacks "countryCode", is
            // logged like an IOException and country stays "".
            JSONObject jsonObj_geo = new JSONObject(response_geo);
            // Only a present but empty countryCode reaches the fallback. A value such as "TW" is
            // used directly in the else branch.
            if(jsonObj_geo.getString("countryCode").isEmpty())
            {
                try {
                    // Fall back to a second service for the country
                    URL url = new URL("http://freegeoip.net/json/");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.getResponseCode();
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    String response = "";

                    while ((inputLine = in.readLine()) != null) {
                        response += inputLine;
                    }
                    in.close();

                    JSONObject jsonObj = new JSONObject(response);

                    // The second service names its key "country_code".
                    setCountry(jsonObj.getString("country_code"));
                }
            catch (IOException ex) 
            {
                Logger.getLogger(RegUserRequest.class.getName()).log(Level.SEVERE, null, ex);
            }
            }else
            {
                setCountry(jsonObj_geo.getString("countryCode"));
            }
        } catch (IOException | JSONException ex) {
            Logger.getLogger(RegUserRequest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public int getIaid() {
        return iaid;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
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

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGcmid() {
        return gcmid;
    }

    public void setGcmid(String gcmid) {
        this.gcmid = gcmid;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        // Decomposes accented characters with NFD, then deletes every whitespace character, so
        // "Samsung 7 Edge" becomes "Samsung7Edge".
        this.devicetype = Normalizer.normalize(devicetype, Normalizer.Form.NFD).replaceAll("[\\s]", "");;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getOsver() {
        return osver;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // The password is printed as *** so it stays out of logs.
        return "RegUserRequest{" + "email=" + userid + ", pwd=" + "***" + ", imei=" + devicetype + ", apptype=" + apptype + ", deviceid=" + deviceid + ", phonetype=" + phonetype + ", osver=" + osver + ", country=" + getCountry() + ",iaid ="+iaid+'}';
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        // The userid field goes out under the "email" key, and setJSON reads it back from there.
        obj.put("email", getUserid());
        obj.put("pwd", getPwd());
        obj.put("imei", getDevicetype());
        obj.put("apptype", getApptype());
        obj.put("phonetype", getPhonetype());
        // The deviceid field is not sent. This key carries gcmid, so after a round trip both
        // fields hold the gcmid value.
        obj.put("deviceid", getGcmid());
        obj.put("country", getCountry());
        obj.put("lang", getLang());
        obj.put("nn", getNn());
        obj.put("gender", getGender());
        obj.put("interestin", getInterestin());
        obj.put("birthdate", getBirthdate());
        obj.put("osver", getOsver());
        obj.put("iaid", getIaid());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String s) {
            JSONObject obj = new JSONObject(s);
            boolean hasError = true;
            try {
                // The setters run in this order and stop at the first missing or wrongly typed
                // key. Fields before that key are already overwritten, and fields after it keep
                // their values.
                setUserid(obj.getString("email"));
                setPwd(obj.getString("pwd"));
                setApptype(obj.getInt("apptype"));
                setDeviceid(obj.getString("deviceid"));
                setDevicetype(obj.getString("imei"));
                setPhonetype(obj.getString("phonetype"));
                setCountry(obj.getString("country"));
                setGcmid(obj.getString("deviceid"));
                setNn(obj.getString("nn"));
                setGender(obj.getString("gender"));
                setInterestin(obj.getInt("interestin"));
                setBirthdate(obj.getLong("birthdate"));
                setLang(obj.getString("lang"));
                // osver may be absent and then becomes "". Every other key is required.
                setOsver(obj.optString("osver", ""));
                setIaid(obj.getInt("iaid"));
                hasError = false;
            } catch (JSONException ex) {
            }
            return hasError;


    }

    @Override
    public String getString() {

        // Masks the password, and leaves out devicetype, gcmid, country, lang, nn, gender,
        // interestin and birthdate.
        return "Cmd:" + "RegUserRequest" + ",userid:" + getUserid() + ",pwd:" + "***" + ",apptype:" + getApptype() + ",deviceid:" + getDeviceid() + ",phonetype:" + getPhonetype() + ",osver:" + getOsver() +
                 ",iaid:" + getIaid();
    }
    public static void test()
    {

        // This string has no "iaid" key. setJSON copies email through osver, including devicetype
        // "android" and gcmid "123", then getInt("iaid") throws, so it returns true and iaid stays
        // 0. The return value is ignored.
        String str = "{\"email\":\"other.user@mail.example\",\"pwd\":\"PASSWORD_HASH_PLACEHOLDER\",\"imei\":\"android\",\"apptype\":2,\"phonetype\":\"Asus ASUS_X00ID\",\"osver\":\"25\",\"deviceid\":\"123\",\"country\":\"TW\",\"lang\":\"zh_TW\",\"nn\":\"Tester\",\"gender\":\"M\",\"interestin\":1,\"birthdate\":362332800000}";
        RegUserRequest dreq3 = new RegUserRequest();
        dreq3.setJSON(str);

        RegUserRequest req = new RegUserRequest();

        req.setUserid("sample.user@mail.example");
        req.setGender("M");
        req.setPwd("test");
        req.setBirthdate(1473826073);
        req.setNn("Sample");
        req.setDeviceid("123123123123");
        req.setDevicetype("Samsung 7 Edge");
        req.setGcmid("123123123");
        req.setInterestin(1);
        req.setLang("en-US");
        req.setOsver("12");
        req.setPhonetype("123123123");
        req.setApptype(1);

        System.out.println("req1->" + req.getJSON());

        String json = req.getJSON();

        // Parses the JSON of req into a fresh instance; deviceid there becomes "123123123", taken
        // from req's gcmid.
        RegUserRequest dreq = new RegUserRequest();
        dreq.setJSON(json);

        System.out.println("req2->" + dreq.getJSON());

    }

    @Override
    public String getOptCode() {
        // RegUserResponse returns the same code.
        return "reguser";
    }
}
