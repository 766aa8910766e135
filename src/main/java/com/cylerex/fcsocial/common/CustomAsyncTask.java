/*
 * AsyncTask base that checks connectivity at construction and can show a modal progress dialog
 * while the task runs. Every constructor that takes a Context calls cancel(true) when the
 * NetworkUtils check fails. The work then never runs, and the task ends through onCancelled rather
 * than onPostExecute. The dialog is created on the constructing thread. closeProgressDialog closes
 * it from whichever of onPostExecute or onCancelled runs. Subclasses supply doInBackground; the
 * base version returns null.
 */
package com.cylerex.fcsocial.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.utils.NetworkUtils;
import com.cylerex.fcsocial.utils.ViewUtils;

public class CustomAsyncTask<Params, Progress, Result>

        extends AsyncTask<Params, Progress, Result> {
    ProgressDialog progressDialog = null;
    private final String TAG = CustomAsyncTask.class.getName();
    private Context mContext;

    public CustomAsyncTask(Exception exe) {
        Log.d(TAG, " Error");
        if (mContext != null) {
            ViewUtils.alertUser(mContext, mContext.getResources().getString(R.string.invalid_email_address));
        }
    }

    /**
     * Shows no dialog; only the internet check decides whether the task is cancelled.
     */
    public CustomAsyncTask(Context context) {
        Log.d(TAG, " CustomAsyncTask ");
        mContext = context;
        if (!NetworkUtils.hasInternetConnection(mContext)) {
            cancel(true);
        }
    }

    /**
     * Checks with isNetworkAvailable rather than hasInternetConnection and shows no dialog.
     */
    public CustomAsyncTask(Context context, boolean showProgressDialog) {
        mContext = context;
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            cancel(true);
        }
    }

    public CustomAsyncTask(Context context, String progressLabel) {
        mContext = context;
        if (NetworkUtils.hasInternetConnection(mContext)) {
            // Indeterminate, and made non-cancellable so back or an outside touch cannot hide it
            // while the task runs.
            progressDialog = ProgressDialog.show(context, null, progressLabel, true);
            progressDialog.setCancelable(false);
        } else {
            cancel(true);
        }
    }

    public CustomAsyncTask(Context context, String progressTitle, String progressLabel) {
        mContext = context;
        Log.d(TAG, " CustomAsyncTask message=" + progressLabel);
        if (NetworkUtils.hasInternetConnection(mContext)) {

            try {
                // The final false makes the dialog non-cancellable; if showing it throws, the
                // error is logged and the task goes on without a dialog.
                progressDialog = ProgressDialog.show(context, progressTitle, progressLabel, true, false);
            } catch (Exception e) {
                Log.d(TAG, " progressDialog error message" + e.getLocalizedMessage());

                if (progressDialog != null) {
                    Log.d("CustomAsyncTask onPost", "comm progressDialog not null ");
                    progressDialog.cancel();
                }
                e.printStackTrace();
            }
        } else {
            cancel(true);
        }
    }

    public CustomAsyncTask(Context context, String progressLabel, boolean isCancellable) {
        mContext = context;
        if (NetworkUtils.hasInternetConnection(mContext)) {
            progressDialog = ProgressDialog.show(context, null, progressLabel, true);
            // isCancellable only controls whether the user can dismiss the dialog; no cancel
            // listener is set, so dismissing it does not cancel the task.
            progressDialog.setCancelable(isCancellable);
        } else {
            cancel(true);
        }
    }

    /**
     * Returns the Context given at construction; it stays null for a task built with the Exception
     * constructor.
     */
    public Context getmContext() {
        return mContext;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result results) {

        // Subclasses overriding this without calling super keep the dialog open.
        closeProgressDialog();
        super.onPostExecute(results);

    }

    /**
     * A cancelled task never reaches onPostExecute, so its dialog is closed here.
     */
    @Override
    protected void onCancelled() {
        closeProgressDialog();
        super.onCancelled();
    }

    /**
     * Dismissal errors are ignored so a dialog whose window is already gone does not crash the
     * result path.
     */
    private void closeProgressDialog() {
        try {
            if (progressDialog != null) {
                Log.d("CustomAsyncTask onPost", "comm progressDialog not null ");
                progressDialog.cancel();
            }
        } catch (Exception ignored) {

        }
    }

}
