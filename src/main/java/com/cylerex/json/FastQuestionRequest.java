/*
 * Requests a fast question with no payload: getJSON and getString always return an empty string,
 * and setJSON always reports success.
 */
package com.cylerex.json;

public class FastQuestionRequest implements FcsCommand {
    public String getJSON() {
        return "";
    }

    public boolean setJSON(String ReqString) {
        return false;
    }

    public String getString() {
        return "";
    }

    public String getOptCode() {
        return "fastquestion";
    }
}
