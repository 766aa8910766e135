/*
 * Runs a signup form that collects email, nickname, password twice, gender, country and birth
 * date, checks them in order, and sends the new account through a background task that opens the
 * main page on success. The read-only gender, interest and country fields pass touches to spinners
 * and copy the chosen text back. Birth date comes from a picker limited to people at least 18
 * years old. Nearly every focus change, resume, pause and result fires a LastSyncUpdateAsyncTask
 * with a tagged event object. Submitting needs READ_PHONE_STATE: without it validation stops after
 * asking, and a grant reruns validation.
 */
package com.cylerex.fcsocial.signup;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.LastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.common.ToolbarFcsActivity;
import com.cylerex.fcsocial.dialogbox.MyDatePickerDialog;
import com.cylerex.fcsocial.utils.DeviceInfo;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.model.EnterEmail;
import com.cylerex.model.Normal;
import com.cylerex.model.SignupFail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends ToolbarFcsActivity implements 
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Sent with requestPermissions and matched in onRequestPermissionsResult; the two uses must
	 * stay equal or a grant will never resume validation.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_DEVICE_ID = 100;

	/**
	 * Non-null only between showLoadingDialog(true) and showLoadingDialog(false), which hides the
	 * dialog and resets this to null.
	 */
	ProgressDialog loading_dialog = null;

	AutoCompleteTextView emailEditText;
	EditText RePassEditText,passEditText;
	/**
	 * Kept so onPause can cancel a signup request that is still running.
	 */
	SignUpTask signUpTask;
	private TextView birthDateTextView;

	/**
	 * Both are filled by validateUserInput and carried across instance state;
	 * selectedInterestPosition comes from the gender, not from the interest spinner.
	 */
	private int selectedGenderPosition,selectedInterestPosition;
	/**
	 * userBirthDate is read from the birth date field and nickName is the trimmed nickname, both
	 * at submit time.
	 */
	private String userBirthDate,nickName;
	private Spinner genderSelectionSpinner, interestSelectionSpinner,
			countrySelectionSpinner;
	private EditText edGender,edInterested,edCountry;
	private EditText birthDay;
	private EditText edNickname;
	/**
	 * Holds the last picked date as yyyy-MM-dd, written by setBirtDate.
	 */
	private String birthDate;

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                      int before, int count) {
        }
		
			public void afterTextChanged(Editable s) {
			}
	};
		
		
		
	/**
	 * The layout must be set before any findViewById. The email and password fields are bound here
	 * before inializeView because setFocusChangeListener, which it calls, attaches listeners to
	 * them.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_signup_page);
		emailEditText = (AutoCompleteTextView) findViewById(R.id.et_signup_email);
		passEditText = (EditText) findViewById(R.id.et_signup_pass);
		RePassEditText = (EditText) findViewById(R.id.et_signup_repass);
		
		inializeView();
		setupAutoCompleteAdapter();
	}

	/**
	 * A field that already has focus on return gets no new focus change, so the email event is
	 * sent here directly in that case.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Normal type = new Normal();
		type.setTranType("signup_page_resume");
		new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

		if (emailEditText.hasFocus()){
			EnterEmail email = new EnterEmail();
			new LastSyncUpdateAsyncTask(SignupActivity.this, email).execute();

		}
	}

	/**
	 * Fills the three spinners, wires the birth date picker and the tap and focus handlers, and
	 * starts the country lookup.
	 */
	private void inializeView() {

		edNickname = (EditText) findViewById(R.id.activitySignUp2NickName);
		genderSelectionSpinner = (Spinner) findViewById(R.id.gender_sp);
		// List order matters: validateUserInput maps position 0 to "M" and any other position to
		// "F".
		List<String> gender = new ArrayList<String>();
		gender.add(getString(R.string.male));
		gender.add(getString(R.string.female));

		ArrayAdapter<String> genderSelectionAdapter = new ArrayAdapter<String>(
				SignupActivity.this,  R.layout.spinner_color,gender);
		genderSelectionSpinner.setAdapter(genderSelectionAdapter);
		genderSelectionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		

		interestSelectionSpinner = (Spinner) findViewById(R.id.interested_sp);
		List<String> interestIn = new ArrayList<String>();
		interestIn.add(getString(R.string.boy));
		interestIn.add(getString(R.string.girl));
		interestIn.add(getString(R.string.both));
		ArrayAdapter<String> interestSelectionAdapter = new ArrayAdapter<String>(
				SignupActivity.this,  R.layout.spinner_color, interestIn);
		interestSelectionSpinner.setAdapter(interestSelectionAdapter);
		interestSelectionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		


		countrySelectionSpinner = (Spinner) findViewById(R.id.country_sp);
		// The spinner shows country names, and edCountry holds a name; validateUserInput turns it
		// back into a code with TaskUtils.getCountryCode.
		ArrayList<String> countries = TaskUtils.getAllCountries();
		ArrayAdapter<String> countrySelectionAdapter = new ArrayAdapter<String>(
				SignupActivity.this,  R.layout.spinner_color, countries);
		countrySelectionSpinner.setAdapter(countrySelectionAdapter);
		countrySelectionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        // The picker's month is 0-based like Calendar.MONTH, so it is set unchanged. The current
        // time of day stays in the millis, but setBirtDate formats only the date. For example,
        // (1998, 0, 15) ends up as "1998-01-15".
        birthDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker v, int yy, int mm, int dd) {
            	Calendar calendarObj=Calendar.getInstance();
            	calendarObj.set(Calendar.YEAR, yy);
            	calendarObj.set(Calendar.MONTH, mm);
            	calendarObj.set(Calendar.DATE, dd);
                Log.w("mycalendar", "calendar time "+calendarObj.getTimeInMillis());
                setBirtDate(calendarObj.getTimeInMillis());
            }
        };
		birthDateTextView = (TextView) findViewById(R.id.activitySignUpSetBirthday);

		birthDateTextView.setOnClickListener(this);
		// Gaining focus opens the picker just as a click does, so moving into the field by
		// keyboard also asks for a date, and the select_dob event is logged.
		birthDateTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDatePickerDialog();
					Normal type = new Normal();
					type.setTranType("select_dob");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

		findViewById(R.id.sign_up_2_next_btn).setOnClickListener(this);

		edGender = (EditText) findViewById(R.id.gender_edit_text);
		edInterested = (EditText) findViewById(R.id.interested_edit_text);
		edCountry = (EditText) findViewById(R.id.country_edit_text);

		// Touches are handled in onTouch, which opens the spinner that belongs to each field.
		edGender.setOnTouchListener(this);
		edInterested.setOnTouchListener(this);
		edCountry.setOnTouchListener(this);

		findViewById(R.id.textView4).setOnClickListener(this);

		// Runs in the background and never blocks the form; the country field changes only if a
		// non-empty code comes back.
		new GetCountryCodeByIP().execute();

		setFocusChangeListener();

	}




	/**
	 * Each field reports its own event tag only when it gains focus; losing focus sends nothing.
	 * The email field sends an EnterEmail object instead of a tagged Normal.
	 */
	private void setFocusChangeListener() {

		emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					EnterEmail email = new EnterEmail();
					new LastSyncUpdateAsyncTask(SignupActivity.this, email).execute();

				}
			}
		});

		edNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("enter_nickname");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

		passEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("enter_pw");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

		RePassEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("enter_retype-pw");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

		edGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("select_gender");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

		edInterested.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("select_interestedin");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});


		edCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Normal type = new Normal();
					type.setTranType("select_country");
					new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();

				}
			}
		});

	}

    	/**
    	 * Reads the spinner's current selection instead of the position argument; when called from
    	 * the item listener the two agree.
    	 */
    	protected void onGenderSelectBoxItemSelected(View selectedView,
			int arg2, long arg3) {
		logDebug(genderSelectionSpinner.getSelectedItem().toString());
		edGender.setText(""+genderSelectionSpinner.getSelectedItem().toString());
	}
		
		  /**
		   * Routes clicks by view id. The birth date case hides the soft keyboard first so it does
		   * not cover the picker.
		   */
		  @Override
		  public void onClick(View v) {
		    switch (v.getId()) {
				case R.id.activitySignUpSetBirthday:
					ViewUtils.hideSoftKeyboard(this);
					showDatePickerDialog();
					break;
				case R.id.imageViewProfilePicDrawer:
					registerForContextMenu(v);
			        openContextMenu(v);
			        break;
				case R.id.sign_up_2_next_btn:
					validateUserInput();
					break;
				case R.id.textView4:
					startActivity(new Intent(this,PrivacyPolicyActivity.class));
					break;
			}
		  }
	
		  private boolean isPermissionAllowed(int key){
			 return TaskUtils.isPermissionAllowed(this,key);
		  }

	/**
	 * For each picker field this gives it focus, hides the keyboard, opens the spinner's dropdown
	 * and then sets a fresh selection listener, replacing the one from any earlier touch.
	 * Returning false lets the EditText go on handling the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.gender_edit_text:
				edGender.requestFocus();
				ViewUtils.hideSoftKeyboard(this);
				genderSelectionSpinner.performClick();
				genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public  void onItemSelected(AdapterView<?> parent, View view, int position, long id){
						onGenderSelectBoxItemSelected(view, position, id);

					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				break;
			case R.id.interested_edit_text:
				edInterested.requestFocus();
				ViewUtils.hideSoftKeyboard(this);
				interestSelectionSpinner.performClick();
				interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public  void onItemSelected(AdapterView<?> parent, View view, int position, long id){
						onInterestedSelectBoxItemSelected(view, position, id) ;

					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				break;
			case R.id.country_edit_text:
				edCountry.requestFocus();
				ViewUtils.hideSoftKeyboard(this);
				countrySelectionSpinner.performClick();
				countrySelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public  void onItemSelected(AdapterView<?> parent, View view, int position, long id){
						onCountrySelectBoxItemSelected(view, position, id);

					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				break;
		}
		return false;
	}

	/**
	 * Copies the chosen interest text into its field; nothing else reads the interest spinner.
	 */
	protected void onInterestedSelectBoxItemSelected(View selectedView,
			int arg2, long arg3) {
		edInterested.setText(""+interestSelectionSpinner.getSelectedItem().toString());
	
	}
	
	/**
	 * Copies the chosen country name into edCountry, which is what gets turned into a country code
	 * at submit.
	 */
	protected void onCountrySelectBoxItemSelected(View selectedView,
			int arg2, long arg3) {
		edCountry.setText(""+countrySelectionSpinner.getSelectedItem().toString());
	
	}
	

	/**
	 * Assigned in inializeView and passed to MyDatePickerDialog, so it must be set before
	 * showDatePickerDialog can run.
	 */
	private DatePickerDialog.OnDateSetListener birthDateListener;

	/**
	 * Formats millis in the device's default time zone and writes the result into the
	 * activitySignUpSetBirthday view, the same id as birthDateTextView. birthDay stays null until
	 * a date is picked; validateUserInput reads it inside its try block.
	 */
	protected void setBirtDate(long millis) {
		this.birthDate = TaskUtils.getDateInFormat(millis, "yyyy-MM-dd",
				TimeZone.getDefault());
		birthDay = (EditText) findViewById(R.id.activitySignUpSetBirthday);
		birthDay.setText(birthDate);
		Log.d("==>", "birthdate " + birthDate);

	}

	/**
	 * Builds the birth date picker with a fixed lower bound in 1925 and an upper bound of exactly
	 * 18 years plus one day before today.
	 */
	private void showDatePickerDialog() {
		Context mContext = this;

		// Samsung devices on API 21 and 22 get a Holo light dialog context instead of the
		// activity's own theme.
		if(SignupActivity.isBrokenSamsungDevice()) {
			mContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
		}

		MyDatePickerDialog dialog = new MyDatePickerDialog(mContext,
				R.style.DialogTheme,
				birthDateListener, 1998, 1, 1); // new datepicker dialog

		// Set maxdate to at least 18 years ago
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);

		// For example, on 10 March of year Y this gives 9 March of year Y−18. The date is then
		// split into day, month and year strings and parsed back to ints.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -18);
		calendar.add(Calendar.DATE, -1);
		Date dateObj = calendar.getTime();
		int day = Integer.valueOf(dayFormat.format(dateObj));
		// Formatted months run from 01 to 12 while GregorianCalendar months start at 0, so
		// subtracting 1 turns "03" into 2, which is March.
		int month = Integer.valueOf(monthFormat.format(dateObj)) - 1; // First
																		// calendar
																		// month
																		// is
																		// 0
																		// and
																		// here
																		// 1 is
																		// January
		int year = Integer.valueOf(yearFormat.format(dateObj));
		dialog.getDatePicker().setMinDate(
				new GregorianCalendar(1925, 1, 1).getTimeInMillis());
		dialog.getDatePicker().setMaxDate(
				new GregorianCalendar(year, month, day).getTimeInMillis());
		dialog.setPermanentTitle(getString(R.string.birthday));
		dialog.show();

	}

	/**
	 * True only for manufacturer "samsung", ignoring case, on API levels 21 to 22.
	 */
	private static boolean isBrokenSamsungDevice() {
		return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
				Build.VERSION_CODES.LOLLIPOP,
				Build.VERSION_CODES.LOLLIPOP_MR1));
	}

	/**
	 * Both ends are inclusive.
	 */
	private static boolean isBetweenAndroidVersions(int min, int max) {
		return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
	}



	/**
	 * The dialog cannot be cancelled, so while it shows, only showLoadingDialog(false) or the end
	 * of the request takes it away.
	 */
	private void showLoadingDialog(boolean isLoading) {
		if (isLoading) {
			loading_dialog = new ProgressDialog(this);
			loading_dialog.setMessage(getString(R.string.add_fren_loading_title));
			loading_dialog.setCancelable(false);
			loading_dialog.show();
		} else {
			if (loading_dialog != null) {
				loading_dialog.hide();
				loading_dialog = null;
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its message and returns.
	 * getDeviceId_2 runs before any check, so it may ask for the permission even when a later
	 * check fails. Only an MD5 hash of the password goes to the task.
	 */
	private void validateUserInput() {

		String pass, enteredNickName, repeatedPass, email, deviceId;

		pass = passEditText.getText().toString();
		enteredNickName = edNickname.getText().toString();
		repeatedPass = RePassEditText.getText().toString();
		email = emailEditText.getText().toString();
		deviceId = getDeviceId_2();

		Log.d("SignupActivityDev", "email " + email + " deviceId: " + deviceId);

		// "a" fails on length, and three spaces pass the length test but fail the trim test.
		if (TaskUtils.isEmpty(enteredNickName) || enteredNickName.length() < 2 || enteredNickName.trim().length() == 0) {
			ViewUtils.alertUser(SignupActivity.this,
					getResources().getString(R.string.nickname_minimum_3_chracter));
			return;
		}

		if (TaskUtils.isEmpty(email) || TaskUtils.isEmpty(pass)
				|| TaskUtils.isEmpty(repeatedPass)) {
			ViewUtils.alertUser(SignupActivity.this,
					getResources().getString(R.string.please_key_in_all_information));
			Log.d("Signup Activity", "startSignup please_key_in_all_information");
			return;
		}

		if (!TaskUtils.isValidEmail(email)) {
			ViewUtils.alertUser(SignupActivity.this,
					getResources().getString(R.string.email_address_not_valid));
			Log.d("Signup Activity", "startSignup email_address_not_valid");
			return;
		}

		if (!TaskUtils.isEqual(pass, repeatedPass)) {
			ViewUtils.alertUser(SignupActivity.this,
					getResources().getString(R.string.password_doesnt_match));
			Log.d("Signup Activity", "startSignup password_doesnt_match");
			return;
		}
		
		// An empty id usually means getDeviceId_2 has just asked for the permission;
		// onRequestPermissionsResult calls this method again if it is granted.
		if(TaskUtils.isEmpty(deviceId)){
			Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
			Log.d("Signup Activity", "startSignup need_parmission");
			return;
		}

		String passwordToMD5 = TaskUtils.toMD5(pass);

		Log.d("Signup Activity", "startSignup signUpTask");

		// If reading a field throws, the exception is printed and the fields keep their earlier
		// values, which are then checked below.
		try {
			selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
			userBirthDate = birthDay.getText().toString();
			nickName = TaskUtils.customTrim(edNickname.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getSelectedItemPosition returns -1 only when nothing is selected, which is the only case
		// this rejects.
		if (!isValidSelection(selectedGenderPosition)) {
			alertUser();
			return;
		}

		if(!isValidInput(userBirthDate)){
			alertUser();
			return;
		}

		if(!isValidInput(nickName)){
			alertUser();
			return;
		}

		String gender = "";
		if (genderSelectionSpinner.getSelectedItemPosition() == 0) {
			gender = "M";
		} else {
			gender = "F";
		}
		// The interest spinner is not used: "M" gives 2 and "F" gives 1.
		selectedInterestPosition = gender.equalsIgnoreCase("M") ? 2 : 1;

		User user = new User(nickName, email, gender, selectedInterestPosition, userBirthDate);

		// The name shown in edCountry, whether picked or filled in by the IP lookup, is turned
		// into a code here.
		user.setUserCountryCode(TaskUtils.getCountryCode(edCountry.getText().toString()));

		showLoadingDialog(true);

		// The execute arguments are the hash and the device id, in the order doInBackground reads
		// them as params[0] and params[1].
		signUpTask = new SignUpTask(user, this);
		signUpTask.execute(passwordToMD5, deviceId);
		
	}

	/**
	 * Turns off the home and up controls, so the toolbar offers no way back from signup.
	 */
	@Override
	protected void updateToolBarNavigationProperty() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
	}

	/**
	 * Returns the "email" entry from the private "userInfo" preferences, or null if it has never
	 * been stored.
	 */
	private String getUserEmail() {
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return preferences.getString("email", null);
	}

	/**
	 * Carries one User and sends it with the hashed password, device id and stored IaId, then on
	 * the UI thread stores the session and hands off to handleResult.
	 */
	class SignUpTask extends CustomAsyncTask<String, Void, JSONObject> {

		Context mContext;
		ProgressDialog progressDialog;
		User user;
		public SignUpTask(User user, Context context) {
			super(context, SignupActivity.this.getString(R.string.please_wait),
					SignupActivity.this.getString(R.string.signing_up));
			this.user = user;
			this.mContext = context;
			Log.d("Signup Activity", "startSignup signUpTask()");
		}

		/**
		 * user password is hashed, deviceId passed
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = ServerRequestHandler.signUp(user,
					params[0], UserPreferences.getIaId(SignupActivity.this),
					params[1]);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The superclass is built with the please_wait and signing_up strings; its own
			// behaviour on finish is defined there.
			super.onPostExecute(result);
			if (result != null) {
				try {
					int response = result.getInt("result");
					// On success, old user info is cleared before the new token, email and
					// just-logged-in flag are saved, so nothing from an earlier account stays
					// mixed in before handleResult opens the main page.
					if (response == 1) {
						TaskUtils.clearUserInfo(getApplicationContext());
						String token = result.getString("aToken");
						UserPreferences.saveToken(getApplicationContext(), token);
						UserPreferences.saveEmail(getApplicationContext(), user.getEmail());
						TaskUtils.setUserJustLoginFlag(getApplicationContext(), true);	
					}
					handleResult(result);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showLoadingDialog(false);
			}
		}

	}

	/**
	 * Suggests emails that TaskUtils has recorded for this device as the user types.
	 */
	private void setupAutoCompleteAdapter() {
		Log.d("LoginActivity", "emails size= " + TaskUtils.getUserEmails(this).size());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.text_sugestion_row, TaskUtils.getUserEmails(this));
		emailEditText.setAdapter(adapter);
	}
	
	/**
	 * Shows the generic "please key in all information" alert used by the selection and non-empty
	 * checks.
	 */
	private void alertUser() {
		ViewUtils.alertUser(SignupActivity.this,
				getResources().getString(R.string.please_key_in_all_information));
	}
	
	private void alertUser(String message){
		ViewUtils.alertUser(SignupActivity.this, message);
	}

	/**
	 * Used for both the birth date and the nickname; it checks only that the text is not empty.
	 */
	private boolean isValidInput(String userBirthDate2) {
		return !TaskUtils.isEmpty(userBirthDate2);
	}

	@Override
	protected void updateToolBarTitle() {
		getSupportActionBar().setTitle(R.string.sign_up);
	}

	/**
	 * Replaces the birth date click handling with the deprecated managed dialog path through
	 * showDialog(DATE_DIALOG_ID).
	 */
	public void addListenerOnButton() {

		birthDateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}

		});

	}

	/**
	 * Builds a DatePickerDialog only for DATE_DIALOG_ID, starting from the year, month and day
	 * fields, which are 0 until a date is set; other ids return null.
	 */
	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}

	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;

	/**
	 * Stores the picked values and shows them as day-month-year with a 1-based month and a
	 * trailing space. For example, (1998, 0, 5) shows "5-1-1998 ", a different format from
	 * setBirtDate's.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			birthDateTextView.setText(new StringBuilder().append(day)
					.append("-").append(month + 1).append("-").append(year)
					.append(" "));


		}
	};
	
	/**
	 * Always closes the loading dialog first. A result of 1 logs success and opens the main page;
	 * any other code logs a failure and lets ServerWarningResponseHandler react to that code.
	 */
	private void handleResult(JSONObject jsonObject) {
		try {
			showLoadingDialog(false);
			int result = jsonObject.getInt("result");
			if (result == 1) {
				Normal type = new Normal();
				type.setTranType("signup_success");
				new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();
				startMainActivity();
			}
			else {
				SignupFail fail = new SignupFail();
				new LastSyncUpdateAsyncTask(SignupActivity.this, fail).execute();
				ServerWarningResponseHandler.handleResult(this, result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits 300 ms on a worker thread, then starts the main page on the UI thread and finishes
	 * this activity so Back does not return to signup.
	 */
	private void startMainActivity() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SignupActivity.this,
									MainPageActivity.class));
							finish();
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
	
	/**
	 * Returns the device id only if READ_PHONE_STATE is already granted. Otherwise it asks for it
	 * and returns "" at once; the answer arrives later in onRequestPermissionsResult.
	 */
	private String getDeviceId_2(){
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			Log.d("Signup Activity", "onRequestPermissionsResult permission already granted ");
			return DeviceInfo.getDeviceId(this);
		}
		else{
			Log.d("Signup Activity", "onRequestPermissionsResult permission requested");
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					MY_PERMISSIONS_REQUEST_READ_DEVICE_ID);

			return "";
		}
	}

	/**
	 * A grant reruns validateUserInput with whatever the fields hold then; a denial shows a toast
	 * and a snackbar linked to the permission. Other request codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_DEVICE_ID: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.d("Signup Activity", "onRequestPermissionsResult permission was granted ");
					validateUserInput();
				} else {
					Log.d("Signup Activity", "onRequestPermissionsResult permission was denied ");
					Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
					ViewUtils.showSnackBarForPermission(findViewById(R.id.signup_1_main), this);
				}
				break;
			}

		}
	}

	/**
	 * Cancels a running signup and closes the loading dialog before the pause event. signUpTask is
	 * not cleared, so every later pause repeats this.
	 */
	@Override
	protected void onPause() {
		if(signUpTask!=null){
			signUpTask.cancel(true);
			showLoadingDialog(false);
		}
		Normal type = new Normal();
		type.setTranType("signup_page_pause");
		new LastSyncUpdateAsyncTask(SignupActivity.this, type).execute();
		super.onPause();

	}

	/**
	 * Strings are saved only when non-empty, while both positions are always saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(TaskUtils.isNotEmpty(nickName)){
			outState.putString("nickname", nickName);
		}
		if(TaskUtils.isNotEmpty(userBirthDate)){
			outState.putString("dateOfBirth", userBirthDate);
		}
		outState.putInt("interestIn", selectedInterestPosition);
		outState.putInt("gender", selectedGenderPosition);
	}

	/**
	 * Restores only the fields, with empty strings and 0 as defaults; the views are not refilled
	 * from them here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		nickName = savedInstanceState.getString("nickname","");
		userBirthDate = savedInstanceState.getString("dateOfBirth","");
		selectedInterestPosition = savedInstanceState.getInt("interestIn",0);
		selectedGenderPosition = savedInstanceState.getInt("gender",0);
	}

	/**
	 * Any position except -1 counts as a valid choice.
	 */
	private boolean isValidSelection(int genderPosition) {
		return genderPosition>=0;
	}

	/**
	 * Looks up the country from the device's IP and puts its name into edCountry.
	 */
	private class GetCountryCodeByIP extends AsyncTask<Void, Void, Void> {

		String countryCode = null;

		@Override
		protected Void doInBackground(Void... voids) {

			try {
				// The lookup URL can be overridden with the "fcs.geo.url" system property.
				URL countryRequest = new URL(System.getProperty("fcs.geo.url", "http://api.ipinfodb.com/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json"));
				HttpURLConnection connection = (HttpURLConnection) countryRequest.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.getResponseCode();

				//prepare the stream
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line, resultString = "";
				while ((line = reader.readLine()) != null) {
					resultString += line;
				}
				reader.close();

				// getString throws if "countryCode" is missing, so the second lookup runs only
				// when the key is present but empty.
				JSONObject reponseJson = new JSONObject(resultString);
				String reponseString = reponseJson.getString("countryCode");

				// fall back to a second lookup service when the first one returns no country
				if (reponseString.isEmpty()) {
					countryRequest = new URL("http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY");
					connection = (HttpURLConnection) countryRequest.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.getResponseCode();

					//prepare the stream
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					resultString = "";
					while ((line = reader.readLine()) != null) {
						resultString += line;
					}
					reader.close();

					reponseJson = new JSONObject(resultString);
					countryCode = reponseJson.getString("country_code");
				} else {
					countryCode = reponseString;
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the UI thread and turns the code into a country name so edCountry matches
			// the spinner's entries.
			if (!TaskUtils.isEmpty(countryCode)) {
				edCountry.setText(TaskUtils.getCountryNameByCode(countryCode));
			}

		}
	}
}
