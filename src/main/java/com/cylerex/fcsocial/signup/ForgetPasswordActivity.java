/*
 * Lets a user request a password reset for an email address. A button click copies the typed text
 * into the email field and calls processForgotPassword. That method rejects an empty or badly
 * formatted address with an alert, and otherwise starts ResetPasswordTask. The task sends the
 * address to the server off the main thread, then shows one dialog chosen by the response's result
 * code.
 */
package com.cylerex.fcsocial.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.ToolbarFcsActivity;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.ResetUserPasswordResponse;

/**
 * ForgetPasswordActivity: Allow user to type in email address to request password reset
 */
public class ForgetPasswordActivity extends ToolbarFcsActivity {
	EditText editTextEmail;
	String email;
	
	View.OnClickListener listenerForgetPassword = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The text is stored in the field first, because processForgotPassword reads the field
			// rather than taking a parameter.
			email = editTextEmail.getText().toString();
			processForgotPassword();
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_password);
		editTextEmail = (EditText) findViewById(R.id.editTextForgetPasswordEmail);
		findViewById(R.id.buttonForgetPassword).setOnClickListener(listenerForgetPassword);
	}
	
	/** do client-side check on the email format and proceed with reset password request */
	protected void processForgotPassword() {
		// Emptiness is checked before format, so a blank entry gets the "key in all information"
		// alert rather than the invalid-address one.
		if(TaskUtils.isEmpty(email)){
			ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
			return ;
		}else if(!TaskUtils.isValidEmail(email)){
			ViewUtils.alertUser(this, getResources().getString(R.string.email_address_not_valid));
			return ;
		}else{
        	ResetPasswordTask task = new ResetPasswordTask(this, getString(R.string.reset_password_text), getString(R.string.requesting));
        	task.execute(email);
		}
		
	}

	
	class ResetPasswordTask extends CustomAsyncTask<String, Void, ResetUserPasswordResponse>{

		public ResetPasswordTask(Context context, String title, String string){
			super(context, title, string);
		}
		
		@Override
		protected ResetUserPasswordResponse doInBackground(String... params) {
			// params[0] is the single address passed to execute in processForgotPassword.
			return ServerRequestHandler.resetUserPassword(params[0]);
		}
		
		@Override
		protected void onPostExecute(ResetUserPasswordResponse result) {
			super.onPostExecute(result);
			// Result 1 shows the request-sent message and 4 shows the not-registered message; any
			// other code, for example 2, falls through to the generic error dialog.
			if(result.getResult() == 1){
				String message = getResources().getString(R.string.password_request_sent);
				FcsDialogHandler.showDialog(ForgetPasswordActivity.this, null, message, getString(R.string.ok), null, null, null);
			}else if (result.getResult() == 4){
				String message = getResources().getString(R.string.email_address_not_registered);
				FcsDialogHandler.showDialog(ForgetPasswordActivity.this, null, message, getString(R.string.ok), null, null, null);
			}else {
				String message = getResources().getString(R.string.something_went_wrong);
				FcsDialogHandler.showDialog(ForgetPasswordActivity.this, null, message, getString(R.string.ok), null, null, null);
			}
		}
		
	}
	
	@Override
	protected void updateToolBarTitle() {
	    getSupportActionBar().setTitle(R.string.forgot_pass);
    }

	
}
