/*
 * Uploads locally stored subscription purchases to the server one record at a time. Each task
 * sends infos[pointer] through ServerRequestHandler.lastSyncUpdate. On a response with result 1 it
 * deletes that record from the database and starts a new task for pointer + 1; otherwise it starts
 * a new task for the same pointer. The list itself is never changed, so pointer alone marks
 * progress. The chain ends when a task cancels itself or the last record succeeds.
 */
package com.cylerex.fcsocial.purchaseSubscription.asyncTask;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.purchaseSubscription.model.PurchaseSubscriptionInfo;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.DeviceInfo;
import com.cylerex.fcsocial.utils.NetworkUtils;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.model.PurchaseResultDetail;

import java.util.Date;
import java.util.List;

public class SubscriptionLastSyncUpdateAsyncTask extends CustomAsyncTask<Void, Void, LastSyncUpdateResponse> {
    private List<PurchaseSubscriptionInfo> infos;
    private int pointer;
    Context context;
    private PurchaseResultDetail  message;
    private static final String TAG="subscriptionTag";

    public SubscriptionLastSyncUpdateAsyncTask(Context context, List<PurchaseSubscriptionInfo> infos, int pointer) {
        super(context);
        this.context = context;
        Log.i(TAG,"inConstructorAsy");
        this.pointer = pointer;
        this.infos = infos;
        message=new PurchaseResultDetail();

    }

    @Override
    protected LastSyncUpdateResponse doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        // Stops the chain when there is no token, every record has been sent, or the network is
        // down; a retry task that starts here ends the loop the same way.
        if (!UserPreferences.isTokenSet(context) || pointer >= infos.size() || !NetworkUtils.isNetworkAvailable(context)) {
            cancel(true);
            return null;
        }
        // Strips the label so a string like "Version: X" is sent as "X".
        String versionName = context.getString(R.string.app_version).replace("Version: ", "");
        String osVersion = DeviceInfo.getOSVersionName();
        int iaId = UserPreferences.getIaId(context);
        String deviceId = UserPreferences.getToken(context);
        String loggedInUser = UserPreferences.getLoggedInUserNickName(context);
        Log.i(TAG,"inBackSubscription");
        if (TaskUtils.isEmpty(deviceId)) {
            deviceId = "noatoken";
        }
        // An iaId of 0 also cancels, so the request below is never made without one.
        if (iaId == 0) {
            cancel(true);
            return null;
        }

        message.setResult(infos.get(pointer).getResult());

        message.setPackageId(infos.get(pointer).getPackageId());
        // The stored time is passed to Date as milliseconds since the epoch.
        message.setPurchaseDate(TaskUtils.getDateInFormatforLastSync(new Date(infos.get(pointer).getTime())));
        message.setgOrderId(infos.get(pointer).getGoogleOrderId());
        message.setGoogleToken(infos.get(pointer).getGoogleToken());
        message.setResult(infos.get(pointer).getResult());
        Log.i(TAG,infos.get(pointer).getResult()+" :resultSubAsy");
        return ServerRequestHandler.lastSyncUpdate(deviceId, loggedInUser, iaId, versionName, osVersion, message, 0);
    }

    @Override
    protected void onPostExecute(LastSyncUpdateResponse message) {
        super.onPostExecute(message);
        Log.i(TAG,"onPostExSubscription");
        if (isCancelled()) {
            return;
        }
        if (message != null && message.getResult() == 1) {

            // Example with three records: success at pointer 0 deletes record 0 and starts pointer
            // 1. Success at pointer 2 finds 3 >= 3, so it deletes record 2 and stops.
            if (pointer + 1 >= infos.size()) {
                if (pointer < infos.size()) {
                    DBRequestHandler.deletePurchaseSubscriptionInfo(infos.get(pointer).getId());
                }

            } else {
                DBRequestHandler.deletePurchaseSubscriptionInfo(infos.get(pointer).getId());
                new SubscriptionLastSyncUpdateAsyncTask(context, infos, pointer + 1).execute();

            }
        } else {
            // A null response or any result other than 1 retries the same record with a fresh
            // task.
            new SubscriptionLastSyncUpdateAsyncTask(context, infos, pointer).execute();
        }

    }


}
