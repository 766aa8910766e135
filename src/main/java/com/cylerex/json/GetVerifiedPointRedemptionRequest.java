/*
 * Holds an msisdn and a verification code for the getverifypoint command and converts them to and
 * from a two-key JSON object whose keys match the field names. Both fields start null, and
 * getString logs them as given.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifiedPointRedemptionRequest implements FcsCommand
{
  private String msisdn;
  private String verification_code;

  public GetVerifiedPointRedemptionRequest()
  {
  }
  public String getMsisdn() 
  {
    return msisdn;
  }
    
  public void setMsisdn(String msisdn) 
  {
    this.msisdn = msisdn;
  }
  
  public String getVerification_code() 
  {
    return verification_code;
  }
    
  public void setVerification_code(String verification_code) 
  {
    this.verification_code = verification_code;
  }
  
  public String getJSON() 
  {
    JSONObject jsonresp = new JSONObject();
    jsonresp.put("msisdn",getMsisdn());
    jsonresp.put("verification_code",getVerification_code());
    return jsonresp.toString();
  }       
        
  /**
   * Returns false on success and true when parsing fails or either key is missing. msisdn is set
   * first, so a missing verification_code still leaves the new msisdn in place.
   */
  public  boolean setJSON(String json) 
  {
    try 
    {
        JSONObject jsonresp = new JSONObject(json);
        
        setMsisdn(jsonresp.getString("msisdn"));
        setVerification_code(jsonresp.getString("verification_code"));
        
        return false;
    } 
    catch (JSONException e) 
    {
      return true;
    }  
  } 
  public String getString()
    {
      return "Cmd:GetVerifiedPointRedemptionRequest,"+
              "msisdn:"+getMsisdn()+","+
              "verification_code:"+getVerification_code();
    }

    /**
     * Same op code as GetVerifiedPointRedemptionResponse.
     */
    @Override
    public String getOptCode() {
     return "getverifypoint";
    }

    
}
