/*
 * Sends locally stored coin purchases to the server one entry at a time. Each task handles the
 * entry at pointer and then starts a new task for the next one. An accepted entry is deleted from
 * the local database. After the last entry is accepted, the gift balance is refreshed. A failure
 * starts a new task for the same entry. The chain stops when the constructor's checks fail.
 */
package com.cylerex.fcsocial.giftAndCoin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.fcsocial.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.NetworkUtils;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetPurchaseCoinResponse;

import java.util.List;

public class PurchaseCoinAsyncTask extends AsyncTask<Void, Void, GetPurchaseCoinResponse> {

    private Context context;

    private List<PurchaseCoinInfo> infos;


    private String googleOrderId;
    private int packageId;
    private int pointer;
    private String googleToken;
    private long time;

    public PurchaseCoinAsyncTask(Context context, List<PurchaseCoinInfo> infos, int i){
        this.context = context;

        pointer = i;
        this.infos = infos;
        // The task proceeds only when a token is set, the pointer lies inside the list and the
        // network is up. An empty list therefore cancels at pointer 0.
        if(UserPreferences.isTokenSet(context) && i < infos.size() && NetworkUtils.isNetworkAvailable(context)){
            googleOrderId = infos.get(i).getGoogleOrderId();
            packageId = infos.get(i).getPackageId();
            googleToken = infos.get(i).getGoogleToken();
            time = infos.get(i).getTime();
        }else{
            // Once cancelled, doInBackground returns null without making a request, and AsyncTask
            // calls onCancelled instead of onPostExecute, so no follow-up task is started.
            cancel(true);
        }
    }


    @Override
    protected GetPurchaseCoinResponse doInBackground(Void... voids) {

        if(isCancelled()){
            return null;
        }

        return ServerRequestHandler.getPurchaseCoin(UserPreferences.getToken(context), packageId,UserPreferences.getIaId(context), googleOrderId, googleToken, time);
    }

    @Override
    protected void onPostExecute(GetPurchaseCoinResponse getPurchaseCoinResponse) {
        super.onPostExecute(getPurchaseCoinResponse);

        if(isCancelled()){
            return;
        }

        // With three entries, pointers 0 and 1 take the middle branch. Pointer 2 meets pointer + 1
        // >= 3, deletes its entry and starts GiftBalanceAsyncTask.
        if(getPurchaseCoinResponse != null && getPurchaseCoinResponse.getResult() == 1 && pointer +1 >= infos.size()){
            if(pointer < infos.size()) {
                DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
            }
            new GiftBalanceAsyncTask(context).execute();
        }else if(getPurchaseCoinResponse != null && getPurchaseCoinResponse.getResult() == 1){
            DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
            new PurchaseCoinAsyncTask(context, infos, pointer + 1).execute();
        }else{
            // A null response or a result other than 1 retries the same entry. Retries continue
            // until the server accepts the entry or a constructor check cancels the task.
            new PurchaseCoinAsyncTask(context, infos, pointer).execute();
        }
    }

}
