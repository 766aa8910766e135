/*
 * Carries a "qrC" code for the "getProfilePictureToken" command, the same opcode its response
 * class uses, and maps it to and from a one-key JSON object. The static test round-trips a sample
 * code through getJSON and setJSON, so its two printed lines match.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class getImageRequest implements FcsCommand {

    public String getQrC() {
        return qrC;
    }

    public void setQrC(String qrC) {
        this.qrC = qrC;
    }
    /**
     * Defaults to the empty string, so getJSON writes the key unless setQrC has been given null.
     */
    private String qrC="";
    
    @Override
    public String getJSON() {
          JSONObject jObj = new JSONObject();
          jObj.put("qrC", getQrC());
          return jObj.toString();
    }

    @Override
    public boolean setJSON(String json) {
        
        // True means malformed text or a missing "qrC"; the code then keeps its previous value.
        boolean isError=true;
        try 
        {
           JSONObject jObj = new JSONObject(json);
            this.setQrC(jObj.getString("qrC"));
            isError=false;
        }catch(JSONException e2)
        {
           ;
        }
        return isError;
    }

    @Override
    public String getString() {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getOptCode() {
         return "getProfilePictureToken";
    }
    
    public static void test()
    {
        getImageRequest req=new getImageRequest();
        req.setQrC("wegwegew-gewgweg-wegweg");
        System.out.println("req->"+req.getJSON());
        String json = req.getJSON();
        getImageRequest req2=new getImageRequest();
        req2.setJSON(json);
        System.out.println("req2->"+req2.getJSON());
    }
}
