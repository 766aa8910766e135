/*
 * Describes one gift sent to a recipient named by a QR code string, with a gift id, a csid, a
 * timestamp and a dupid, and converts these to and from a flat JSON object. getJSON writes all
 * five fields and setJSON reads the same five keys back in a fixed order. Two pairs of accessors
 * alias the same fields, so giftid and recipient_qrcode can each be reached under two names.
 */
package com.cylerex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftRequest implements FcsCommand {

    /*
     * Request to send gift to friend
     */
    private int csid;
    private int giftid;      
    private long datetime;
    private String dupid;
    private String recipient_qrcode;
    
    public int getGiftid() {
		return giftid;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public String getRecipient_qrcode() {
		return recipient_qrcode;
	}

	public void setRecipient_qrcode(String recipient_qrcode) {
		this.recipient_qrcode = recipient_qrcode;
	}

	public String getDupid() {
		return dupid;
	}

	public void setDupid(String dupid) {
		this.dupid = dupid;
	}

	public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    /**
     * Same field as getRecipient_qrcode; both names read and write recipient_qrcode.
     */
    public String getQrcode() {
        return recipient_qrcode;
    }

    public void setQrcode(String recipient_qrcode) {
        this.recipient_qrcode = recipient_qrcode;
    }

    public int getCsid() {
        return csid;
    }

    public void setCsid(int csid) {
        this.csid = csid;
    }

    /**
     * Alias of getGiftid for the giftid field.
     */
    public int getGid() {
        return giftid;
    }

    public void setGid(int giftid) {
        this.giftid = giftid;
    }

    @Override
    public String getJSON() {
        JSONObject obj = new JSONObject();
        obj.put("giftid", getGid());
        obj.put("csid", getCsid());
        // org.json drops null values, so a null recipient_qrcode or dupid leaves its key out and
        // setJSON rejects the resulting text.
        obj.put("recipient_qrcode", getQrcode());
        obj.put("datetime",getDatetime());
        obj.put("dupid", getDupid());
        return obj.toString();
    }

    @Override
    public boolean setJSON(String jsonstring) { 
        // Keys are read in the order giftid, csid, recipient_qrcode, datetime, dupid; if one is
        // missing or mistyped the method returns true, but fields read before it keep their new
        // values.
        try 
        {
            JSONObject json = new JSONObject(jsonstring);
            setGid(json.getInt("giftid"));    
            setCsid(json.getInt("csid"));    
            setQrcode(json.getString("recipient_qrcode")); 
            setDatetime(json.getLong("datetime"));
            setDupid(json.getString("dupid")); 
            return false;
        } 
        catch (JSONException ex) 
        {
            return true;
        }        
    }

    @Override
    public String getString() {
        // Only giftid and csid are shown; recipient, time and dupid are left out.
        return "cmd:SendGiftRequest," + "giftid:" + getGid() + ", csid:" + getCsid();
    }
    

    public String getOptCode() {
        return "sendGift";
    } 
}
