/*
 * A filter with a type tag and a string form that setQueryString parses back into fields.
 */
package com.cylerex.json;

public interface FcsFilter {
    
    String getType();
    
    void setQueryString(String jsonQuery);
    
    String getQueryString();
    
}
