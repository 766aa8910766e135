/*
 * Carries a list of friend identifiers and a language tag for the "sendinvitation" operation. The
 * list is kept both as an array and as one comma-joined string, and only the string goes into the
 * JSON, so setJSON restores the string but leaves the array as it was.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInvitationRequest implements FcsCommand {

    /*
     * Request to send Invite to Friend
     */
    private String friendlistbycomma;
    private String[] friendlist;
    /**
     * Stays "eng" until setLanguage or setJSON replaces it.
     */
    private String language = "eng";
    
    public String getLanguage()
    {
        return language;
    }
    
    public void setLanguage(String language)
    {
        this.language = language;
    }
        
    public String getFriendlistbycomma() {
        return friendlistbycomma;
    }

    public void setFriendlistbycomma(String friendlistbycomma) {
        this.friendlistbycomma = friendlistbycomma;
    }

    public String[] getFriendlist() {
        return friendlist;
    }

    /**
     * Joins the array with commas, e.g. {"a","b"} builds "a,b," and ends as "a,b". The array must
     * hold at least one element, since an empty one makes substring(0, -1) throw; a null array
     * throws NullPointerException before any field changes.
     */
    public void setFriendlist(String[] friendlist) {
        String sendfriendlist = "";
        
        for(String friendid: friendlist)
        {
            sendfriendlist = sendfriendlist+friendid+",";
        }
        
        // drop the trailing comma
        sendfriendlist = sendfriendlist.substring(0,sendfriendlist.length()-1);
        
        // Both fields are assigned only after the join succeeds, so a throw above leaves them
        // untouched.
        this.friendlist = friendlist;
        setFriendlistbycomma(sendfriendlist);
    }

    @Override
    public String getJSON() {
       
       JSONObject obj = new JSONObject();
       // String.valueOf turns a null list into the text "null", so the key is always present.
       obj.put("friendlist", String.valueOf(getFriendlistbycomma()));
       obj.put("language", String.valueOf(getLanguage()));
       return obj.toString(); 
    }

    @Override
    public boolean setJSON(String jsonstring) {                
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            // Only the joined string is restored; friendlist keeps its earlier value, which may be
            // null.
            setFriendlistbycomma(json.getString("friendlist"));
            setLanguage(json.getString("language"));
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        return "CMD:SendInvitationRequest," + "friendlist:" + getFriendlistbycomma();
    }
    

    public String getOptCode() {
        return "sendinvitation";
    }
    
}
