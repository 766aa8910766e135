/*
 * Turns a fast-question answer into the filter string FQ,answer and back.
 */
package com.cylerex.json;

public class FastQuestionFilter implements FcsFilter {
    private String answer;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQueryString() {
        return new StringBuilder().append(getType()).append(",").append(this.answer).toString();
    }

    /**
     * Takes the part after the first comma: FQ,yes gives yes, FQ,a,b gives a, and input with no
     * comma throws ArrayIndexOutOfBoundsException.
     */
    public void setQueryString(String in) {
        this.answer = in.split(",")[1];
    }

    public String getType() {
        return "FQ";
    }
}
