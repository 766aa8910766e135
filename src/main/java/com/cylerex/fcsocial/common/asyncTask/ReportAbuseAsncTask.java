package com.cylerex.fcsocial.common.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.fcsocial.interfaces.TastCompleteCallback;
import com.cylerex.fcsocial.utils.NetworkUtils;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.ReportAbuseResponse;

public class ReportAbuseAsncTask extends
		AsyncTask<Void, Void, ReportAbuseResponse> {
	private Context context;
	private String accused_uid;
	private long ref_id;
	private String complaint;
	private String time;
	private String reporter_uid;
	private int type;
	TastCompleteCallback callback;

	public ReportAbuseAsncTask(Context context, String reporterQRC,
			String accusedQRC, long refId, String complaint, String time,
			int type, TastCompleteCallback Mycallback) {
		// With no network the task cancels itself and returns before any field is set, leaving
		// context and callback null.
		boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(context);
		if (!isNetWorkAvailable) {
			cancel(true);
			return;
		}
		this.context = context;
		this.complaint = complaint;
		this.time = time;
		accused_uid = accusedQRC;
		ref_id = refId;
		reporter_uid = reporterQRC;
		this.type = type;
		callback = Mycallback;
	}

	@Override
	protected ReportAbuseResponse doInBackground(Void... arg0) {
		return ServerRequestHandler.getReportAbuseResponse(
				UserPreferences.getToken(context), reporter_uid, accused_uid,
				ref_id, complaint, time, type);
	}

	/**
	 * Passes the server result code to the callback, which must be non-null. A null response would
	 * throw here.
	 */
	@Override
	protected void onPostExecute(ReportAbuseResponse result) {

		callback.onTaskComplete(result.getResult());
		super.onPostExecute(result);
	}
}
