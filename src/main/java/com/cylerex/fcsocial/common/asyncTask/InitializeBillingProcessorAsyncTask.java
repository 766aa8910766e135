package com.cylerex.fcsocial.common.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.fcsocial.FcsApplication;

public class InitializeBillingProcessorAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    public InitializeBillingProcessorAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Loops with no delay or exit other than initialization succeeding; it keeps calling
        // initialize() until isInitialized() reports true.
        while(!FcsApplication.getBillingProcessor(context).isInitialized()){
            FcsApplication.getBillingProcessor(context).initialize();
        }
        return null;
    }
}
