/*
 * Lets a user submit a mobile number and shows how many points that number has available. A tap on
 * the button checks the length of the entered text, then starts ChangeNumberTask. The task sends
 * the stored token and the number to the server off the UI thread. It passes the parsed response
 * to processResult on the UI thread, which shows the outcome in a dialog.
 */
package com.cylerex.fcsocial.point;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.ChangeMsisdnResponse;

public class ChangeMobileNumberFragment extends FcsFragment {
    
    /**
     * Bound in initializeView, so both views are null until onCreateView has run.
     */
    Button btnChangeNumber;
    EditText editText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_channge_mobile_number, container, false);
        initializeView(rootview);
        return rootview;
    }
    
    private void initializeView(View modalView) {
        btnChangeNumber = (Button) modalView.findViewById(R.id.btnChangeMobileNumber);
        editText = (EditText) modalView.findViewById(R.id.editTextChangeMobileNumber);
        setUpActionBar();
        btnChangeNumber.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Only the length is checked: ten or more characters pass, so "0123456789" is
                // sent, while "012345678" gets the invalid-number dialog.
                if(editText.getText().length()>9){
                    changeNumber(editText.getText().toString());
                }
                else{
                    FcsDialogHandler.showDialog(ownerActivity, null, "The mobile number entered is not valid.", "OK",
                            null, null, null);
                }
            }
        });
    }
    
    private void changeNumber(String msisdn){
        // A new task is built on each tap, because an AsyncTask instance can be executed only
        // once.
        new ChangeNumberTask(ownerActivity, msisdn).execute();
    }
    
    private void processResult(ChangeMsisdnResponse response){
    
        Log.d("", "result="+response.getResult());
        String message = "";
        // A result of 1 means the number matched, and its redeemable points are shown; 120, for
        // example, gives "You have 120 points available...". Any other result value shows the
        // not-a-member message.
        if(response.getResult()==1){
           response.getPoint_redeem();
           message = "You have "+response.getPoint_redeem()+" points available. You may proceed for redemption.";
        }
        else{
            message="The mobile number entered is not an existing Cylerex member.";
        }
        
        FcsDialogHandler.showDialog(ownerActivity, null, message, "OK",
                null, null, null);
    }
    
    private void enableChangeNumberButton(boolean enable) {
        // Turning the button off both stops clicks and greys it; turning it on makes it clickable
        // and red again.
        btnChangeNumber.setClickable(enable);
        btnChangeNumber.setBackgroundColor(enable ? getResources().getColor(R.color.button_red_color)
                : getResources().getColor(R.color.text_gray_color));
    }
    
    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().show();
        
        setActionBarTitle();
    }
    
    private void setActionBarTitle() {
        ownerActivity.getSupportActionBar().setTitle("Change Mobile Number");
    }
    /**
     * The context is kept so doInBackground can read the saved token; the varargs passed to
     * execute are not used, and the number comes from the msisdn field.
     */
    class ChangeNumberTask extends CustomAsyncTask<String, Void, ChangeMsisdnResponse> {
        Context mContext;
        String msisdn;
        
        public ChangeNumberTask(Context context, String msisdn) {
            super(context);
            mContext = context;
            this.msisdn = msisdn;
        }
        
        @Override
        protected ChangeMsisdnResponse doInBackground(String... param) {
            return ServerRequestHandler.changeMsisdn(UserPreferences.getToken(mContext), msisdn);
            
        }
        
        @Override
        protected void onPostExecute(ChangeMsisdnResponse result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so processResult can show its dialog from here.
            processResult(result);
        }
        
    }
}
