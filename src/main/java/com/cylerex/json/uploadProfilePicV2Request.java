/*
 * Carries raw picture bytes for the "uploadProfilePicV2" command, sent as Base64 text under the
 * single JSON key "content". getJSON encodes through encodeImage and setJSON decodes through
 * decodeImage, so the two are inverses for valid input.
 */
package com.cylerex.json;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class uploadProfilePicV2Request implements FcsCommand {

    public byte [] getMediaContent() {
        return mediaContent;
    }
    
       /**
        * Interprets the stored bytes as UTF-8 text.
        */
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
 
    private byte [] mediaContent=null;
    
    @Override
    public String getJSON() {
      JSONObject json = new JSONObject();
      String encImg=encodeImage();
      json.put("content",encImg);
      return json.toString();
    }

    @Override
    public boolean setJSON(String json) {
        
         boolean isError=true;
         // Malformed JSON throws from this constructor; the try only turns a missing or non-string
         // "content" into a true return. Invalid Base64 raises IllegalArgumentException from
         // decodeImage, which also escapes.
         JSONObject jObj = new JSONObject(json);         
         try 
         {
           this.setMediaContent(decodeImage(jObj.getString("content")));
           isError=false;
         }catch(JSONException e)
         {
          ;
         }
         return isError;         
    }

    // flag 2: no line breaks in the Base64 text
    public String encodeImage() {
        String encImg="";        
        encImg= Base64.encodeToString(mediaContent, 2);       
        return encImg;
    }
    
    public  byte [] decodeImage(String encImage) {
        // Uses the same flag as encodeImage, so text from there decodes back to identical bytes.
        byte [] decImage=Base64.decode(encImage, 2);            
        return decImage;
    }
  
    
    @Override
    public String getString() 
    {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getOptCode() 
    {
      return "uploadProfilePicV2";
    } 
}
