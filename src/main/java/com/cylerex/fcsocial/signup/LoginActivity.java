package com.cylerex.fcsocial.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.LastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.common.ToolbarFcsActivity;
import com.cylerex.fcsocial.common.UserStatus;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.SignInGoogleResponse;
import com.cylerex.json.SignInResponse;
import com.cylerex.model.LoginDetail;
import com.cylerex.model.Normal;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * 
 * LoginActivity: activity for returning user to sign in
 * handle client side check for login credentials entered
 * handle response from server and take necessary action
 */
public class LoginActivity extends ToolbarFcsActivity {
	AutoCompleteTextView emailText;
	SignInButton googleSignInButton;
	ProgressDialog loading_dialog = null;
	
	GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code for the Google sign-in intent; onActivityResult matches on it to pick out that
	 * result.
	 */
	int RC_SIGN_IN = 44;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		
		// setup email autocompleteTextView adapter
		emailText = (AutoCompleteTextView) findViewById(R.id.activityLoginEmail);
		setupAutoCompleteAdapter();
		// setup ui click listener to handle user click to sign in
		findViewById(R.id.activityLoginSignIn).setOnClickListener(v -> handleUserLogin());
		// setup textview click listener to handle user click to open forgot password page
		findViewById(R.id.textForgetPass).setOnClickListener(v -> openForgetPasswordPage());
		
		// setup login with google button
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestId()
				.requestEmail()
				.requestIdToken(getString(R.string.google_auth_server_id)).build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		googleSignInButton = (SignInButton) findViewById(R.id.google_sign_in_button);
		googleSignInButton.setSize(SignInButton.SIZE_WIDE);
                ViewUtils.setGooglePlusButtonText(googleSignInButton,getString(R.string.login_with_google));
		googleSignInButton.setOnClickListener(view -> {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		    startActivityForResult(signInIntent, RC_SIGN_IN);});
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Resume and pause each queue a sync record with their own transaction type.
	    Normal normal = new Normal();
	    normal.setTranType("login_page_resume");
	    new LastSyncUpdateAsyncTask(LoginActivity.this,normal).execute();
	}

	@Override
	protected void onPause() {
	    // The pause record is queued before super.onPause runs.
	    Normal normal = new Normal();
	    normal.setTranType("login_page_pause");
	    new LastSyncUpdateAsyncTask(LoginActivity.this,normal).execute();
	    super.onPause();
	}

	/** setup autocomplete adapter and populate possible emails*/
	private void setupAutoCompleteAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text_sugestion_row, TaskUtils.getUserEmails(this));
		emailText.setAdapter(adapter);
		
	}
	
	/** redirect to forget password activity*/
	protected void openForgetPasswordPage() {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}
	
	/** Sign in user after the credentials are validated*/
	private void handleUserLogin(){
        String email = getEmail();
        String password = TaskUtils.toMD5(getPassword());
        if (TaskUtils.isEmpty(email) || TaskUtils.isEmpty(password)) {
        	// alert user UI message
            ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
            return;
        }
        if(!TaskUtils.isValidEmail(email)) {
            ViewUtils.alertUser(this, getResources().getString(R.string.email_address_not_valid));
            return;
        }
        // Without a network connection the method returns without a dialog or a request.
        if(TaskUtils.isNetworkAvailable(this)){
        	showLoadingDialog(true);
            // The email is saved before the server answers, so it stays stored even if login then
            // fails.
            UserPreferences.saveEmail(this,email);
            // send server request for authentification
            LoginTask loginTask = new LoginTask(getApplicationContext());
            // Arguments are email then hashed password, read as params[0] and params[1] in
            // LoginTask.
            loginTask.execute(email, password);
        }
	}

	/** enable loading dialog with loading message */
	private void showLoadingDialog(boolean show){
		// Each show creates a new dialog. Hiding is guarded by the null check, so hiding with no
		// open dialog does nothing.
		if(show){
			loading_dialog = new ProgressDialog(this);
			loading_dialog.setMessage(getString(R.string.add_fren_loading_title));
			loading_dialog.setCancelable(false);
			loading_dialog.show();
		}else{
			if (loading_dialog != null) {
				loading_dialog.hide();
				loading_dialog.cancel();
				loading_dialog = null;
			}
		}
	}
	
	protected String getEmail(){
        return emailText.getText().toString();
    }
	
	protected String getPassword(){
		EditText view = (EditText) findViewById(R.id.activityLoginPassword);
        return view.getText().toString();
    }
	
	/** Handler for server returned result after login with given credentials */
	public void handleResult(SignInResponse result) {
        try {
        	// stop loading dialog
        	showLoadingDialog(false);
        	// handle result
    		if(result.getResult() == 1){ // login success
				// login success, clear existing user data for safety check
		    	TaskUtils.clearUserInfo(this);
			    
			    UserPreferences.saveToken(this, result.getAtoken());
			    // The server status is used as an ordinal, e.g. 0 maps to the first UserStatus
			    // constant.
			    UserPreferences.saveUserStatus(this, UserStatus.values()[result.getUserstatus()]);
			    
			    // set JustLogin Flag to indicate to synchronize all data after login
			    TaskUtils.setUserJustLoginFlag(this, true);
			    // update Last Sync info data for statistics
			    LoginDetail detail = new LoginDetail();
			    // LoginDetail marks a successful login, where failures send a Normal with type
			    // "login_fail".
			    new LastSyncUpdateAsyncTask(LoginActivity.this, detail).execute();
			    
			    // redirect to the LauncherActivity
			    startLauncherActivity();
		    	finish();
			}else{
			    // update Last Sync info data for statistics
			    Normal normal = new Normal();
			    normal.setTranType("login_fail");
			    new LastSyncUpdateAsyncTask(LoginActivity.this, normal).execute();
				// process server returned warning/status
				ServerWarningResponseHandler.handleResult(this, result.getResult());
			}
        }catch(Exception ex) {}
    }
	
	/** redirect to launcher activity*/
	private void startLauncherActivity() {
		Intent i = new Intent(this, LauncherActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the launcher does not
		// return to login. The finish() call after it ends this activity too.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	
	class LoginTask extends CustomAsyncTask<String, Void, SignInResponse>{

		public LoginTask(Context context) {
			super(context, getString(R.string.please_wait) , getString(R.string.signing_in));
		}

		@Override
		protected SignInResponse doInBackground(String... params) {
			// The third argument comes from stored preferences, not from user input.
			return ServerRequestHandler.signIn(params[0], params[1], UserPreferences.getIaId(LoginActivity.this));
		}
		@Override
		protected void onPostExecute(SignInResponse result) {
			super.onPostExecute(result);
			// handle result returned from server
			handleResult(result);
		}
	}

	// response from login with google
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Google sign-in request is handled here; other request codes only reach super.
		if(requestCode == RC_SIGN_IN){
			// pass the Google sign-in result on for server authentication
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
		    // getResult throws ApiException when sign-in failed or was cancelled; the catch drops
		    // it, so the user stays on this page.
		    GoogleSignInAccount account = completedTask.getResult(ApiException.class);
		    if(account != null){
			    // Signed in successfully, process server sign in with google
				GoogleLoginTask gTask = new GoogleLoginTask(getApplicationContext());
				// Argument order is email, account id, ID token, matching params[0..2] in
				// GoogleLoginTask.
				gTask.execute(account.getEmail(), account.getId(), account.getIdToken());
		    }
		} catch (ApiException | NullPointerException ignored) {}
	}
	
	/** Handle Server response for the Sign in With Google Request*/
	public void handleResult(SignInGoogleResponse result) {
		// hide loading dialog
    	showLoadingDialog(false);
		// This path never opened the loading dialog, so the hide call before the try finds it null
		// and does nothing.
		try {
			if(result.getResult() == 1){ // login success
				// login success, clear existing user data for safety check
				TaskUtils.clearUserInfo(this);
				UserPreferences.saveToken(this, result.getAtoken());
				// Same ordinal mapping of the server status as in the email login.
				UserPreferences.saveUserStatus(this, UserStatus.values()[result.getUserstatus()]);		    
				TaskUtils.setUserJustLoginFlag(this, true);
				// update Last Sync info data for statistics
				LoginDetail detail = new LoginDetail();
				new LastSyncUpdateAsyncTask(LoginActivity.this, detail).execute();
				// redirect to launcher activity
				startLauncherActivity();
				finish();
			}else{
				// update Last Sync info data for statistics
				Normal normal = new Normal();
				normal.setTranType("login_fail");
				new LastSyncUpdateAsyncTask(LoginActivity.this, normal).execute();
				//process server returned warning/status
				ServerWarningResponseHandler.handleResult(this, result.getResult());
			}
		}catch(Exception ignored){}
	}

	class GoogleLoginTask extends CustomAsyncTask<String, Void, SignInGoogleResponse>{

		public GoogleLoginTask(Context context) {
			super(context, getString(R.string.please_wait) , getString(R.string.signing_in));
		}

		@Override
		protected SignInGoogleResponse doInBackground(String... params) {
			return ServerRequestHandler.signInWithGoogle(params[0], params[1], params[2], getApplicationContext());
		}
		@Override
		protected void onPostExecute(SignInGoogleResponse result) {
			super.onPostExecute(result);
			// process result returned by request to server
			handleResult(result);
		}
	}
}
