/*
 * Sign-off command with no payload: it encodes to an empty string and accepts any input as a
 * successful parse.
 */
package com.cylerex.json;

public class SignOffRequest implements FcsCommand {

    @Override
    public String getJSON() {
        
        return "";
    }

    @Override
    public boolean setJSON(String jsonstring) {
        
        // Ignores the text and always returns false, the success value.
        return false;
    }

    @Override
    public String getString() {        
        return "";
    }

    public String getOptCode() {
        return "signoff";
    } 
    
}
