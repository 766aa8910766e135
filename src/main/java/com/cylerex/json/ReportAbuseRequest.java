/*
 * Carries an abuse report and turns it into JSON and back under the command code "reportabuse". It
 * holds the accused, the reporter, the complaint text, a csid number, a creation date kept as a
 * string, and an integer type. Every field starts at "" or 0 in its declaration. The accessors and
 * getString use the qrc names, while getJSON writes "accused_uid" and "reporter_uid". setJSON
 * reads those uid keys and, when they are absent, the qrc keys.
 */
package com.cylerex.json;

import org.json.JSONObject;

public class ReportAbuseRequest implements FcsCommand {

	private String  accused_qrc    = "";
	private String  reporter_qrc   = "";
	private String  complaint      = "";
	private long    csid           = 0;
	/**
	 * Kept and sent as plain text; nothing here parses or checks its format.
	 */
	private String  datecreated    = "";
	private int     type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getaccused_qrc() {
		return accused_qrc;
	}
	public void setaccused_qrc(String accused_qrc) {
		this.accused_qrc = accused_qrc;
	}
	public String getreporter_qrc() {
		return reporter_qrc;
	}
	public void setreporter_qrc(String reporter_qrc) {
		this.reporter_qrc = reporter_qrc;
	}
	public String getcomplaint() {
		return complaint;
	}
	public void setcomplaint(String complaint) {
		this.complaint = complaint;
	}
	public long getcsid() {
		return csid;
	}
	public void setcsid(long csid) {
		this.csid = csid;
	}
	public String getdatecreated() {
		return datecreated;
	}
	public void setdatecreated(String datecreated) {
		this.datecreated = datecreated;
	}


	@Override
	public String getJSON() {
		JSONObject obj = new JSONObject();

		// The accused value is written under "accused_uid", not under the field's qrc name.
		obj.put("accused_uid", this.getaccused_qrc());
		obj.put("reporter_uid", this.getreporter_qrc());
		obj.put("complaint", this.getcomplaint());
		obj.put("csid",this.getcsid());
		obj.put("date_created", this.getdatecreated());
		obj.put("type", this.getType());

		return obj.toString();
	}

	@Override
	public boolean setJSON(String s) {
		// The parse is outside the try, so text that is not JSON throws despite the catch below.
		JSONObject obj = new JSONObject(s);
		boolean hasError = true;
		try {
			// The uid key wins when both keys are present. When neither is present, getString
			// throws and the method returns true.
			this.setaccused_qrc(obj.getString(obj.has("accused_uid") ? "accused_uid" : "accused_qrc"));
			this.setreporter_qrc(obj.getString(obj.has("reporter_uid") ? "reporter_uid" : "reporter_qrc"));
			this.setcomplaint(obj.getString("complaint"));
			this.setcsid(obj.getLong("csid"));
			this.setdatecreated(obj.getString("date_created"));
			this.setType(obj.getInt("type"));
			hasError = false;
		}catch (Exception ex) {
		}
		return hasError;
	}

	@Override
	public String getString() {
		return "Cmd:" + "ReportAbuseRequest" + ",accused_qrc:" + this.getaccused_qrc() + ",report_qrc:" + this.getreporter_qrc() + ",complaint:" + this.getcomplaint()+ ",csid:" + this.getcsid()+ ",date_created:" + this.getdatecreated() +
				",type:" + this.getType();
	}

	@Override
	public String getOptCode() {
		return "reportabuse";
	}
}
