/*
 * An empty request for the advert list. Its body is always "{}" and its opt code is "adslist";
 * FcsChatApi.performAdvertListResponse sends it.
 */
package com.cylerex.json2;

import org.json.JSONObject;

public class AdvertRequest implements FcsCommand{
    public AdvertRequest(){

    }


    public String getJSON(){
            return ((new JSONObject("{}")).toString());
     }

    public boolean setJSON(String json){
        return false;
    }

    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOptCode() {
        return "adslist";
    }


}
