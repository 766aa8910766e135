/*
 * Looks up a country code for an address when the object is built, using a blocking HTTP GET. It
 * also carries the address as a command whose JSON holds only "ipAddress". The constructor is the
 * only place that fills the country code. getJSON and setJSON move only the address, and getString
 * reports only the country code. The op code is empty.
 */
package com.cylerex.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the country code of an IP address via the ipinfodb service.
 */
public class GetIpAddress implements FcsCommand {

    //IPADDRESS
    private String ipAddress;
    private String countryCode;

    /**
     * hostAddress is added to the query string as given, with no URL encoding. On an IOException,
     * including an error status (for which getInputStream throws), the failure is logged and both
     * fields stay null. A reply that is not JSON or has no "countryCode" throws an unchecked
     * JSONException out of the constructor.
     */
    public GetIpAddress(String hostAddress) {
        try {
            URL obj = new URL("http://api.ipinfodb.com/v3/ip-country/?key=YOUR_API_KEY&ip="+hostAddress+"&format=json");

            HttpURLConnection con;
            con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("GET");

            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

            con.setDoOutput(true);
            con.setDoInput(true);

            // Sends the request and waits for the status line before the body is read.
            con.getResponseCode();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            JSONObject json = new JSONObject(response.toString());
            setCountryCode(json.getString("countryCode"));
            // Runs only after the country code has been read, so ipAddress is never set without
            // it.
            setIpAddress(hostAddress);
        } catch (IOException ex) {
            Logger.getLogger(RegUserRequest.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String hostAddress) {
        this.ipAddress = hostAddress;
    }

    @Override
    public String getJSON() {
        JSONObject json = new JSONObject();

        json.put("ipAddress", getIpAddress());

        return json.toString();
    }

    @Override
    public boolean setJSON(String jsonString) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            setIpAddress(json.getString("ipAddress"));
            success = true;
        } catch (JSONException e) {
            success = false;
        }
        return !success;
    }

    @Override
    public String getString() {
        return "Cmd:GetIpAdress,countryCode:" + getCountryCode();
    }

    public static void test() {
        // Each construction makes a live lookup. setJSON then overwrites the second object's
        // address with the one from the first object's JSON.
        GetIpAddress orig = new GetIpAddress("192.168.0.1");
        System.out.println("req-> " + orig.getJSON());
        String jsonString = orig.getJSON();
        GetIpAddress dup = new GetIpAddress("192.168.0.1");
        dup.setJSON(jsonString);
        System.out.println("req2->" + dup.getJSON());
    }

    @Override
    public String getOptCode() {
        return "";
    }
}
