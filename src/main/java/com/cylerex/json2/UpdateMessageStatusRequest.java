/*
 * Carries a message id and a status under the code "updatemessagestatus". getJSON writes both
 * keys, and setJSON or setJSON_Server read them back, each returning true when parsing fails.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageStatusRequest implements FcsCommand {
	private long mid;
	private int status;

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
		return jo.toString();

	}

        @Override
	public boolean setJSON(String jsonString) {
		boolean error = false;

		try {
			JSONObject jo = new JSONObject(jsonString);
			setMid(jo.getLong("mid"));
			// If status is missing, mid has already been set, so a failed call can leave the
			// object half updated.
			setStatus(jo.getInt("status"));
		} catch (JSONException x) {
			error = true;
		}

		return error;
	}

    /**
     * Reads the same keys and sets the same error flag as setJSON, but carries no override marker.
     */
    public boolean setJSON_Server(String jsonString) {
        boolean error = false;
        try {
            JSONObject jo = new JSONObject(jsonString);
            setMid(jo.getLong("mid"));
            setStatus(jo.getInt("status"));
        } catch (JSONException x) {
            error = true;
        }
        return error;
    }

        @Override
	public String getString() {
		return "cmd:UpdateMessageStatusRequest,mid:" + getMid() + ",status:"
				+ getStatus();
	}

        @Override
	public String getOptCode() {
		return "updatemessagestatus";
	}
}
