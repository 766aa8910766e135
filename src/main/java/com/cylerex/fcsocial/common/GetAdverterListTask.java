/*
 * Fetches the advertiser list from the server with the stored user token on a background thread.
 * When the server's result code is 1, it parses the response's JSON text into a JSONObject and
 * passes it to the ResponseListener.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;

import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json2.AdvertResponse;

import org.json.JSONObject;

public class GetAdverterListTask extends CustomAsyncTask<String, Void, AdvertResponse> {
    private String TAG = this.getClass().getName();
    private ResponseListener listener;
    private Context context;

    /**
     * This constructor sets the context but no listener, so the request runs and onPostExecute
     * has no listener to deliver the result to.
     */
    public GetAdverterListTask(Context context, String progressLabel) {
        super(context, progressLabel);
        this.context = context;
    }

    /**
     * Uses the no-dialog base constructor, so the task is cancelled up front when offline and
     * shows no progress.
     */
    public GetAdverterListTask(Context context, ResponseListener resultHandler) {
        super(context);
        this.listener = resultHandler;
        this.context = context;
    }

    @Override
    protected AdvertResponse doInBackground(String... params) {
        return ServerRequestHandler.getAdverterListResponse(UserPreferences.getToken(this.context));
    }


    @Override
    protected void onPostExecute(AdvertResponse result) {
        try {
            // A null result, unparsable JSON or any other exception is caught and printed, and the
            // listener receives nothing.
            if (result.getResult() == 1) {
                listener.response(new JSONObject(result.getJSON()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
