/*
 * Carries a csid, a message id and a status for one command and writes them as a JSON object.
 * setJSON and setJSON_Server read the same three keys back, and both return true on a parse error,
 * not on success.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLastMessageStatusRequest implements FcsCommand {
	private int csid;
	/**
	 * Kept as a long and read with getLong, so ids beyond the int range survive the round trip.
	 */
	private long mid;
	private int status;

	public int getCsid() {
		return csid;
	}

	public void setCsid(int csid) {
		this.csid = csid;
	}
	
	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

        @Override
	public String getJSON() {
		JSONObject jo = new JSONObject();
		jo.put("mid", getMid());
		jo.put("status", getStatus());
		jo.put("csid", getCsid());
		return jo.toString();

	}

        @Override
	public boolean setJSON(String jsonString) {
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setMid(jo.getLong("mid"));
			setStatus(jo.getInt("status"));
			// Keys are read in order mid, status, csid; if csid is missing, mid and status have
			// already changed before the error flag is set.
			setCsid(jo.getInt("csid"));
		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

    public boolean setJSON_Server(String jsonString) {
        boolean error = false;
        try {
            JSONObject jo = new JSONObject(jsonString);
			setMid(jo.getLong("mid"));
			setStatus(jo.getInt("status"));
			setCsid(jo.getInt("csid"));
        } catch (JSONException x) {
            error = true;
        }
        return error;
    }

        @Override
	public String getString() {
		return "cmd:UpdateLastMessageStatusRequest,mid:" + getMid()
				+ ",status:" + getStatus();
	}

        @Override
	public String getOptCode() {
		return "updlastmessagestatus";
	}

}
