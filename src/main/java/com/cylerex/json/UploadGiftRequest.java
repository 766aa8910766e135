/*
 * Carries an array of media ids for the "uploadgift" command; the ids are reachable only through
 * the accessors and take no part in the JSON or string forms.
 */
package com.cylerex.json;

public class UploadGiftRequest implements FcsCommand{

    public String[] getMediaid() {
        return mediaid;
    }

    public void setMediaid(String[] mediaid) {
        this.mediaid = mediaid;
    }
    private String[] mediaid = null;
    
    @Override
    public String getJSON() {
        return null;
    }

    @Override
    public boolean setJSON(String json) {
        return false;
    }

    @Override
    public String getString() {
        return null;
    }

    @Override
    public String getOptCode() {
        return "uploadgift";
    }
}
