/*
 * Holds the result code and raw image bytes that answer a "getImageV2" command. getJSON writes the
 * bytes as Base64 text under "content" through encodeImage, and setJSON reverses this through
 * decodeImage, so the bytes never appear in the JSON directly.
 */
package com.cylerex.json;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class getImageV2Response implements FcsCommand {

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
    
    public byte [] getMediaContent() {
        return mediaContent;
    }
    
       public String getMediaContentString() throws UnsupportedEncodingException {
        String content="";
        try 
        {
        content=new String(mediaContent, "UTF-8");
        }
        catch(JSONException e)
        {
            ;
        }
        return content;
    }

    public void setMediaContent(byte [] mediaContent) {       
        this.mediaContent = mediaContent;
    }
    private int result=177;
    private byte [] mediaContent=null;
    
    @Override
    public String getJSON() {
          JSONObject json = new JSONObject();
          json.put("result", getResult());
          String encImg=encodeImage();
          json.put("content",encImg);
          return json.toString();
    }

    @Override
    public boolean setJSON(String json) {
      boolean isError=true;
      // Malformed JSON throws from this constructor to the caller; the try covers only the key
      // reads, and result is replaced before "content" is read, so a missing "content" still
      // changes result.
      JSONObject jObj = new JSONObject(json);
      try 
      {
           this.setResult(jObj.getInt("result"));   
           this.setMediaContent(decodeImage(jObj.getString("content")));
           isError=false;
      }catch(JSONException e)
      {
          ;
      }
      return isError;  
    }
    // flag 2: no line breaks in the Base64 text
    public  byte [] decodeImage(String encImage) {
        // Text that is not valid Base64 makes android.util.Base64 throw IllegalArgumentException,
        // which escapes setJSON because only JSONException is caught there.
        byte [] decImage=Base64.decode(encImage, 2);            
        return decImage;
    }
    
    
    public String encodeImage() {
        String encImg="";        
        // A null array encodes as the empty string, and decoding "" gives an empty array, so after
        // a round trip a missing image comes back as zero bytes rather than null.
        if (mediaContent != null)
            encImg= Base64.encodeToString(mediaContent, 2);       
        return encImg;
    }

    @Override
    public String getString() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getOptCode() {
         return "getImageV2";
    }
   
}
