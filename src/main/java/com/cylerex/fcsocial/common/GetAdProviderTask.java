/*
 * Fetches the ad-provider switching settings from the server with the stored user token on a
 * background thread. It hands them to the handler only when the server reports success. It uses
 * the no-dialog CustomAsyncTask constructor, so it is cancelled up front when there is no internet
 * connection.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.AdsSwitchingResponse;

public class GetAdProviderTask extends CustomAsyncTask<String, Void, AdsSwitchingResponse> {
    private String TAG = this.getClass().getName();
    private final AdProviderTaskResponseHandler taskResponseHandler;
    private Context context;

    public GetAdProviderTask(Context context, AdProviderTaskResponseHandler taskResponseHandler) {
        super(context);
        this.context = context;
        this.taskResponseHandler = taskResponseHandler;
    }

    @Override
    protected AdsSwitchingResponse doInBackground(String... params) {
        return ServerRequestHandler.getAdsSwitchingResponse(UserPreferences.getToken(this.context));
    }


    @Override
    protected void onPostExecute(AdsSwitchingResponse result) {
        // Any exception here, including one from a null result, is caught and printed, and the
        // handler is not called.
        try {
            Log.d(TAG, "SEARCH, SHOUT AdsSwitchingResponse response.getResult= " + result.printJSONArray());
            // Only result code 1 reaches the handler; any other code is dropped after logging.
            if (result.getResult() == 1) {
                taskResponseHandler.processResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface AdProviderTaskResponseHandler {
        public void processResult(AdsSwitchingResponse adsSwitchingResponse);
    }
}
