/*
 * Fetches an install id from the server in the background and stores it in user preferences. When
 * the reply is missing or not successful, a fresh task is launched instead. The term counter is
 * carried into each new task, so the chain of retries is bounded, and it also stops when no
 * network is available.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;

import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.InstallAppResponse;

public class GetIaIdAsyncTask extends CustomAsyncTask<Void, Void, InstallAppResponse> {

    private Context context;
    private int term;

    public GetIaIdAsyncTask(Context context, int term) {
        super(context);
        this.context = context;
        this.term = term;
    }

    @Override
    protected InstallAppResponse doInBackground(final Void... params) {
        final String deviceId = TaskUtils.getDeviceId(this.context);
        String token = UserPreferences.getToken(this.context);
        // An empty stored token is sent as the "noatoken" placeholder instead.
        return ServerRequestHandler.getIaId(TaskUtils.isEmpty(token) ? "noatoken":token, deviceId);
    }

    @Override
    protected void onPostExecute(final InstallAppResponse installAppResponse) {
        // A null reply skips the parent's onPostExecute and goes straight to a retry.
        if (installAppResponse == null) {
            checkAndReloadTask();
        } else {
            super.onPostExecute(installAppResponse);
            if (installAppResponse.getResult() == 1) {
                UserPreferences.setIaId(this.context, installAppResponse.getIaid());
            } else {
                checkAndReloadTask();
            }
        }
    }

    private void checkAndReloadTask() {
        // A task started with term 0 can be followed by tasks with terms 1 through 10, so there
        // are at most ten retries.
        if (term < 10 && TaskUtils.isNetworkAvailable(context)) {
            new GetIaIdAsyncTask(this.context, term+1).execute();
        }
    }
}
