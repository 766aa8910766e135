/*
 * Collects the remaining profile fields for an account started with Google sign-in and submits
 * them to the server. The Google email, id and token arrive as intent extras. The user types a
 * nickname and picks gender, a birth year and a country, while a background lookup fills the
 * country from the device's network location. Pressing next runs validateUserInput, which checks
 * the fields and the phone-state permission and then starts SignUpTask. Its reply is stored in
 * preferences and passed to handleResult, which opens the main page or hands the error code to a
 * warning handler. Most screen and field events are also reported through LastSyncUpdateAsyncTask
 * with a Normal record naming the step.
 */
package com.cylerex.fcsocial.signup;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.cylerex.fcsocial.dialogbox.YearPickerDialog;
import com.cylerex.fcsocial.utils.DeviceInfo;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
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
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and touch listeners itself, so one onClick and one onTouch dispatch on the
 * view id for every widget registered with this.
 */
public class SignUpWithGoogleActivity extends ToolbarFcsActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume sign-up after the phone-state permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_DEVICE_ID = 100;
    /**
     * Blocking progress dialog shown while SignUpTask runs; null when none is shown, and set and
     * cleared only by showLoadingDialog.
     */
    private ProgressDialog mWaitingDialog = null;

    /**
     * Google account data read from the launching intent's email, id and token extras. The id and
     * token become SignUpTask's first two arguments; the email goes into the User and is saved
     * after success.
     */
    private String email;
    private String googleId;
    private String googleIdToken;

    /**
     * Read-only text fields that mirror the spinners below: touching one opens its spinner, and
     * the chosen item is copied back as text.
     */
    private EditText edGender;
    private EditText edInterested;
    private Spinner genderSelectionSpinner;
    private Spinner interestSelectionSpinner;
    private EditText edCountry;
    private Spinner countrySelectionSpinner;

    private TextView birthDateTextView;
    private DatePickerDialog.OnDateSetListener birthDateListener;

    /**
     * Birth year text taken from the birth field when validating, widened to a full date just
     * before sending, and saved across configuration changes.
     */
    private String userBirthDate;
    private String nickName;
    private String birthDate;

    /**
     * selectedInterestPosition is set from gender at submit time (2 for male, 1 otherwise), not
     * from the interest spinner.
     */
    private int selectedInterestPosition;
    private int selectedGenderPosition;

    /**
     * Dialog id recognised by onCreateDialog for the day-month-year picker bound to year, month
     * and day.
     */
    static final int DATE_DIALOG_ID = 999;

    /**
     * Initial and last chosen date of that picker, written by datePickerListener.
     */
    private int year;
    private int month;
    private int day;

    private EditText edNickname;
    private EditText birthDay;

    /**
     * Current sign-up request; onPause cancels it when it is set.
     */
    SignUpTask signUpTask;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_signup_page);
        // The part1 section of the layout is hidden on this screen.
        findViewById(R.id.part1).setVisibility(View.GONE);
        inializeView();
        handleBundleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports each return to this screen. A second event is sent when the nickname field
        // already has focus, because its focus listener fires only when focus changes and would
        // miss this case.
        Normal normal=new Normal();
        normal.setTranType("signup_page_resume");
        new LastSyncUpdateAsyncTask(this,normal).execute();
        if(edNickname.hasFocus()){
            Normal entername=new Normal();
            entername.setTranType("enter_nickname");
            new LastSyncUpdateAsyncTask(this,entername).execute();
        }


    }

    private void inializeView() {
        edNickname = (EditText) findViewById(R.id.activitySignUp2NickName);

        genderSelectionSpinner = (Spinner) findViewById(R.id.gender_sp);
        List<String> genderSelectionOptions = new ArrayList<String>();
        genderSelectionOptions.add(getString(R.string.male));
        genderSelectionOptions.add(getString(R.string.female));
        // Index 0 is male; validateUserInput maps position 0 to "M" and any other to "F", so this
        // order must match that mapping.
        ArrayAdapter<String> genderSelectionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, genderSelectionOptions);
        genderSelectionSpinner.setAdapter(genderSelectionAdapter);
        genderSelectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        interestSelectionSpinner = (Spinner) findViewById(R.id.interested_sp);
        List<String> interestSelectionOptions = new ArrayList<String>();
        interestSelectionOptions.add(getString(R.string.boy));
        interestSelectionOptions.add(getString(R.string.girl));
        interestSelectionOptions.add(getString(R.string.both));
        ArrayAdapter<String> interestSelectionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, interestSelectionOptions);
        interestSelectionSpinner.setAdapter(interestSelectionAdapter);
        interestSelectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySelectionSpinner  = (Spinner) findViewById(R.id.country_sp);
        // Country names from TaskUtils; the chosen name is later turned back into a code with
        // TaskUtils.getCountryCode.
        ArrayList<String> countryList = TaskUtils.getAllCountries();
        ArrayAdapter<String> countrySelectionAdapter = new ArrayAdapter<String>(this, R.layout.spinner_color, countryList);
        countrySelectionSpinner.setAdapter(countrySelectionAdapter);
        countrySelectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Only the year survives: setBirtDate formats the time as yyyy-MM-dd and keeps the first
        // four characters, so the month and day play no part.
        birthDateListener = (view, year, month, day) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DATE, day);
            setBirtDate(cal.getTimeInMillis());
        };

        birthDateTextView = (TextView) findViewById(R.id.activitySignUpSetBirthday);
        birthDateTextView.setOnClickListener(this);
        // Focusing the field opens the year picker just as clicking it does, so keyboard
        // navigation also reaches the picker, and the step is reported as select_dob.
        birthDateTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                showDatePickerDialog();
                Normal normal=new Normal();
                normal.setTranType("select_dob");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }

        });
        findViewById(R.id.sign_up_2_next_btn).setOnClickListener(this);

        edGender = findViewById(R.id.gender_edit_text);
        edInterested = findViewById(R.id.interested_edit_text);
        edCountry =  findViewById(R.id.country_edit_text);
        // Gender and interest fields open their spinners through onTouch; the country field is
        // made non-clickable.
        edGender.setOnTouchListener(this);
        edInterested.setOnTouchListener(this);
        edCountry.setClickable(false);
        findViewById(R.id.textView4).setOnClickListener(SignUpWithGoogleActivity.this);

        // Starts the IP-based country lookup that pre-fills edCountry when it finishes.
        new GetCountryCodeByIP().execute();
        setFocusChangeListener();

    }

    private void handleBundleData() {
        Intent bundle = getIntent();
        email = bundle.getStringExtra("email");
        googleId = bundle.getStringExtra("id");
        googleIdToken = bundle.getStringExtra("token");
    }


    private void setFocusChangeListener() {
        // Each listener reports its step once when the field gains focus; losing focus sends
        // nothing.
        edNickname.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                Normal normal=new Normal();
                normal.setTranType("enter_nickname");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }


        });
        edGender.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                Normal normal=new Normal();
                normal.setTranType("select_gender");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }
        });
        edInterested.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                Normal normal=new Normal();
                normal.setTranType("select_interestedin");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }


        });
        edCountry.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus){
                Normal normal=new Normal();
                normal.setTranType("select_country");
                new LastSyncUpdateAsyncTask(this,normal).execute();
            }

        });
    }

    protected void onGenderSelectBoxItemSelected(View view, int position, long id) {
        // Copies the spinner's current item into the visible field; the spinner is queried
        // directly, so the position and id arguments are not needed.
        edGender.setText(""+genderSelectionSpinner.getSelectedItem().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activitySignUpSetBirthday:
                // Keyboard is hidden first so it does not cover the year picker dialog.
                ViewUtils.hideSoftKeyboard(this);
                showDatePickerDialog();
                break;
            case R.id.sign_up_2_next_btn:
                // Validates and, only if every check passes, submits.
                validateUserInput();
                break;
            case R.id.imageViewProfilePicDrawer:
                registerForContextMenu(v);
                openContextMenu(v);
                break;
            case R.id.textView4:
                Intent intent = new Intent(SignUpWithGoogleActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on a proxy field opens the matching spinner and installs a listener that writes
        // the choice back into that field; the listener is set again on each touch.
        switch (view.getId()){
            case R.id.gender_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                try{
                    // A NullPointerException from opening the gender spinner is swallowed, so the
                    // listener below is still attached.
                    genderSelectionSpinner.performClick();
                }catch(NullPointerException e){
                    // ignore
                }

                genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                        onGenderSelectBoxItemSelected(view, position, id);
                    }
                    public void onNothingSelected(AdapterView<?> arg0) {}
                });
                break;
            case R.id.interested_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                interestSelectionSpinner.performClick();
                interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                        onInterestedSelectBoxItemSelected(view, position, id);
                    }
                    public void onNothingSelected(AdapterView<?> arg0) {}
                });

                break;
            case R.id.country_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                countrySelectionSpinner.performClick();
                countrySelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                        onCountrySelectBoxItemSelected(view, position, id);
                    }
                    public void onNothingSelected(AdapterView<?> arg0) {}
                });
                break;
        }
        // Returning false leaves the event unconsumed, so the EditText still handles it and can
        // take focus, which fires its focus listener.
        return false;
    }
    protected void onInterestedSelectBoxItemSelected(View view, int position, long id) {
        edInterested.setText(""+interestSelectionSpinner.getSelectedItem().toString());
    }

    protected void onCountrySelectBoxItemSelected(View view, int position, long id) {
        edCountry.setText(""+countrySelectionSpinner.getSelectedItem().toString());
    }

    /**
     * change the text of edit text to the birth year
     *
     * @param date long time
     *
     * */
    protected void setBirtDate(long date) {
        // For a formatted value of year Y, month M and day D, the substring keeps only the four
        // digits of Y. That is what the birth field shows and what validateUserInput later reads.
        birthDate = TaskUtils.getDateInFormat(date,
                "yyyy-MM-dd", TimeZone.getDefault());
        birthDate = birthDate.substring(0,4);
        // Same widget as birthDateTextView, looked up again here as an EditText.
        birthDay = (EditText) findViewById(R.id.activitySignUpSetBirthday);
        birthDay.setText(birthDate);

        Log.d("==>","birthdate "+birthDate);
    }

    /**
     *  show date picker
     *
     * */
    private void showDatePickerDialog() {
        // The newest selectable year is the year of the day found by going back 18 years and then
        // one more day from today. On the first of January of year Y this lands on the last day of
        // Y-19, so Y-19 is the maximum; later in the year it gives Y-18.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR,-18);
        c.add(Calendar.DAY_OF_MONTH,-1);
        Date date=c.getTime();
        // Uses the default locale and time zone, so year_max follows the device's calendar
        // settings.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy");

        int year_max=Integer.valueOf(simpleDateFormat.format(date));

        YearPickerDialog dialog = new YearPickerDialog();
        // The dialog reports through birthDateListener, so the chosen year flows into setBirtDate.
        dialog.setListener(birthDateListener);
        dialog.setMax_year(year_max);
        dialog.show(getSupportFragmentManager(), "YearPickerDialog");
    }

    /**
     * True only on Samsung devices running API levels LOLLIPOP through LOLLIPOP_MR1 inclusive.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Inclusive on both ends: min <= SDK_INT <= max.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min
                && Build.VERSION.SDK_INT <= max;
    }


    /**
     * Checks run in order and stop at the first failure: nickname, device id, gender, birth year,
     * trimmed nickname and then country. Each failure shows one alert, and only when all of them
     * pass is a User built and SignUpTask started.
     */
    private void validateUserInput(){
        String nickname = edNickname.getText().toString();
        // Read before any check, so a missing permission is requested on every press until it is
        // granted; an empty id means it is not yet granted.
        String deviceId=getDeviceId_2();
        // Rejects empty, whitespace-only and one-character input; for example "a" fails and "ab"
        // passes.
        if (TaskUtils.isEmpty(nickname) || nickname.trim().length() == 0 || nickname.length() < 2) {
            ViewUtils.alertUser(this, getResources().getString(R.string.nickname_minimum_3_chracter));
        }
        else if (TaskUtils.isEmpty(deviceId)) {
            // Sign-up waits for the permission result; onRequestPermissionsResult calls this
            // method again when the permission is granted.
            Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
        }
        else {
            // Failures while reading the fields are printed, and the checks below run on whatever
            // values were set.
            try {
                selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
                // The birth field is filled only in setBirtDate. Before a year is picked it is
                // empty, so userBirthDate is empty. The isValidInput check below then sends the
                // user to the generic alert.
                userBirthDate = birthDateTextView.getText().toString();
                nickName = TaskUtils.customTrim(edNickname.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The spinner returns -1 when nothing is selected, which this rejects.
            if(!isValidSelection(selectedGenderPosition)){
                alertUser();
            }
            else if (!isValidInput(userBirthDate)) {
                alertUser();
            } else if (!isValidInput(nickName)) {
                alertUser();
            } else if (!isValidInput(edCountry.getText().toString())
                        && !isValidInput(TaskUtils.getCountryCode(edCountry.getText().toString()))) {
                alertUser();
            } else {
                String gender;
                // Gender is sent as "M" for position 0 and "F" for any other.
                if(genderSelectionSpinner.getSelectedItemPosition() == 0){
                    gender = "M";
                }else{
                    gender = "F";
                }
                // Interest is not read from its spinner: male users get 2 and all others get 1.
                if (gender.equalsIgnoreCase("M")) {
                    selectedInterestPosition = 2;
                }else{
                    selectedInterestPosition = 1;
                }

                // Widens the stored year to a full date: a year Y becomes Y-01-01, and that value
                // is both sent and kept in userBirthDate.
                String date = userBirthDate + "-01-01";
                userBirthDate = date;

                User user = new User(nickName, email, gender, selectedInterestPosition,date);
                user.setUserCountryCode(TaskUtils.getCountryCode(edCountry.getText().toString()));
                Toast.makeText(this, "bithday= " + userBirthDate, Toast.LENGTH_LONG).show();

                // The dialog is closed by handleResult, by the null branch in SignUpTask, or by
                // onPause.
                showLoadingDialog(true);

                signUpTask = new SignUpTask(user, this);
                // Argument order matters: doInBackground reads googleId, the token and the device
                // id at indexes 0, 1 and 2.
                signUpTask.execute(googleId, googleIdToken,deviceId);
            }
        }
    }

    @Override
    protected void updateToolBarTitle() {
        getSupportActionBar().setTitle(R.string.sign_up);
    }

    @Override
    protected void updateToolBarNavigationProperty() {
        // No home or up button is shown, so the toolbar offers no way back from this step.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    private void alertUser() {
        ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
    }

    private void alertUser(String string) {
        ViewUtils.alertUser(this, string);
    }

    private boolean isValidInput(String string) {
        // Valid means TaskUtils.isEmpty returns false for the value.
        return !TaskUtils.isEmpty(string);
    }


    /**
     * Routes clicks on the birth field to showDialog(DATE_DIALOG_ID). Calling this replaces the
     * click handling set in inializeView with the full date picker.
     */
    public void addListenerOnButton() {

        birthDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }

        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID creates a dialog, seeded from the year, month and day fields; any
        // other id gets null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Stores the choice so that a reopened picker starts on it.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            birthDateTextView.setText(new StringBuilder().append(day)
                    .append("-").append((month + 1)).append("-").append(year)
                    .append(" "));
        }
    };



    /**
     * The integer "result" decides the path: 1 is success, and anything else is a failure code
     * passed to ServerWarningResponseHandler. The loading dialog is closed first in both cases.
     */
    private void handleResult(JSONObject result) {
        showLoadingDialog(false);
        try {

            int statusCode = result.getInt("result");
            if (statusCode == 1) {
                // Session data was already saved in SignUpTask.onPostExecute before this runs.
                Toast.makeText(this, getString(R.string.toast_post_submit), Toast.LENGTH_LONG).show();
                Normal normal=new Normal();
                normal.setTranType("signup_success");
                new LastSyncUpdateAsyncTask(this,normal).execute();
                startMainActivity();

            }else{
                // Failures are reported with a SignupFail record instead of a Normal one.
                SignupFail times=new SignupFail();
                new LastSyncUpdateAsyncTask(this,times).execute();
                ServerWarningResponseHandler.handleResult(this, statusCode);
            }
        }
        catch (JSONException e) {
            // A reply without an integer result field is printed and nothing else happens; the
            // dialog was already closed above.
            e.printStackTrace();
        }
    }


    private void startMainActivity() {
        // Waits 300 ms off the UI thread so the screen stays responsive. It then opens the main
        // page on the UI thread and finishes this activity, which removes sign-up from the back
        // stack.
        new Thread(() -> {
            try {
                Thread.sleep(300);
                runOnUiThread(() -> {
                    startActivity(new Intent(SignUpWithGoogleActivity.this, MainPageActivity.class));
                    finish();
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private String getDeviceId_2() {
        // Returns the device id when READ_PHONE_STATE is granted. Otherwise it asks for the
        // permission and returns an empty string at once, since the answer arrives later in
        // onRequestPermissionsResult.
        String deviceId = "";
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            deviceId = DeviceInfo.getDeviceId(this);
        } else {
            // Request permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_DEVICE_ID);
        }
        return deviceId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_DEVICE_ID:
                // An empty grantResults array means the request was interrupted and is treated
                // like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-runs the full validation, which now obtains the id and submits if every
                    // field passes.
                    validateUserInput();
                } else {
                    Toast.makeText(this, R.string.need_parmission, Toast.LENGTH_LONG).show();
                    ViewUtils.showSnackBarForPermission(findViewById(R.id.signup_1_main), this);
                }
                return;
        }
    }

    /**
     * Runs the Google sign-up request off the UI thread; CustomAsyncTask receives a title and
     * message built from string resources.
     */
    class SignUpTask extends CustomAsyncTask<String, Void, JSONObject> {
        User user;
        ProgressDialog progressDialog;
        Context mContext;

        public SignUpTask(User user, Context mContext) {
            super(mContext, SignUpWithGoogleActivity.this.getString(R.string.please_wait),
                    SignUpWithGoogleActivity.this.getString(R.string.signing_up));
            this.user = user;
            this.mContext = mContext;
        }

        @Override
        protected JSONObject doInBackground(String... userInfo) {

            // userInfo holds googleId, the token and the device id as passed by validateUserInput.
            return ServerRequestHandler.signUpWithGoogle(user, userInfo[0],
                    userInfo[1], SignUpWithGoogleActivity.this.getApplicationContext(),userInfo[2]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // A null server reply skips both saving and handleResult. The loading dialog from
            // showLoadingDialog(true) is then closed here.
            super.onPostExecute(result);
            if (result == null) {
                showLoadingDialog(false);
            } else {
                try {
                    // Only on success is local user data cleared and replaced: the aToken and the
                    // account email are saved and the just-logged-in flag is set before
                    // handleResult navigates away.
                    if (result.getInt("result") == 1) {
                        TaskUtils.clearUserInfo(SignUpWithGoogleActivity.this.getApplicationContext());
                        UserPreferences.saveToken(SignUpWithGoogleActivity.this.getApplicationContext(),
                                result.getString("aToken"));
                        UserPreferences.saveEmail(SignUpWithGoogleActivity.this.getApplicationContext(),
                                user.getEmail());
                        TaskUtils.setUserJustLoginFlag(SignUpWithGoogleActivity.this.getApplicationContext(), true);
                    }
                    // Called for every non-null reply, success or not.
                    handleResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels an in-flight request and closes its dialog; a cancelled
        // AsyncTask does not run onPostExecute, so the reply is not applied.
        if(signUpTask != null){
            signUpTask.cancel(true);
            showLoadingDialog(false);
        }
        // Pause is reported whether or not a request was running.
        Normal normal=new Normal();
        normal.setTranType("signup_page_pause");
        new LastSyncUpdateAsyncTask(this,normal).execute();
        super.onPause();
    }

    // During configuration change, save the information to be pre populated
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Strings are saved only when non-empty, while the two positions are always saved.
        if (TaskUtils.isNotEmpty(nickName)) {
            outState.putString("nickname", nickName);
        }
        if (TaskUtils.isNotEmpty(userBirthDate)) {
            outState.putString("dateOfBirth", userBirthDate);
        }

        outState.putInt("interestIn", selectedInterestPosition);
        outState.putInt("gender", selectedGenderPosition);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing strings default to empty and positions to 0; only these fields are set here, not
        // the widgets.
        nickName = savedInstanceState.getString("nickname", "");
        userBirthDate = savedInstanceState.getString("dateOfBirth", "");
        selectedInterestPosition = savedInstanceState.getInt("interestIn", 0);
        selectedGenderPosition = savedInstanceState.getInt("gender", 0);
    }

    private void showLoadingDialog(boolean on) {
        // true always creates and shows a new dialog that cannot be cancelled. false hides the
        // current one and drops the reference, and does nothing when none is held.
        if (on) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setMessage(getString(R.string.add_fren_loading_title));
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
        } else {
            if (mWaitingDialog != null) {
                mWaitingDialog.hide();
                mWaitingDialog = null;
            }
        }
    }

    private boolean isValidSelection(int selectedPosition) {
        // Rejects only negative positions such as -1.
        return selectedPosition >= 0;
    }


    /**
     * Looks up the device's country code from its public IP on a background thread and writes the
     * country name into edCountry on the UI thread.
     */
    private class GetCountryCodeByIP extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when any step of the lookup throws.
         */
        String cc = null;
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // The address comes from the fcs.geo.url system property when that is set,
                // otherwise from a built-in default.
                URL url = new URL(System.getProperty("fcs.geo.url", "http://api.ipinfodb.com/v3/ip-country/?key=YOUR_IPINFODB_API_KEY&format=json"));
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Language","en-US,en;q=0.5");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // make GET request to the given URL
                conn.getResponseCode();
                // getResponseCode sends the request; the body is then read line by line and joined
                // without line breaks before parsing.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                String json = "";
                while((line = br.readLine()) != null ) {
                    json += line;
                }
                br.close();
                JSONObject obj = new JSONObject(json);
                // An empty countryCode from the first service triggers a second request, whose
                // reply carries the code under country_code instead.
                if(obj.getString("countryCode").isEmpty()){
                    URL fallbackUrl = new URL("http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY");
                    HttpURLConnection fallbackConn = (HttpURLConnection)fallbackUrl.openConnection();
                    fallbackConn.setRequestMethod("GET");
                    fallbackConn.setRequestProperty("Accept-Language","en-US,en;q=0.5");
                    fallbackConn.setDoOutput(true);
                    fallbackConn.setDoInput(true);
                    // make GET request to the given URL
                    fallbackConn.getResponseCode();
                    BufferedReader fbr = new BufferedReader(new InputStreamReader(fallbackConn.getInputStream()));
                    String fbjson = "";
                    while((line = fbr.readLine()) != null ) {
                        fbjson += line;
                    }
                    fbr.close();
                    JSONObject fbobj = new JSONObject(fbjson);
                    cc = fbobj.getString("country_code");
                }else{
                    cc = obj.getString("countryCode");
                }
            }
            catch (Exception ex)
            {

            }
            // Any network, parse or missing-key error ends the lookup silently and leaves cc null.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-empty code is turned into a country name for the field. Otherwise a new lookup
            // task is started, so lookups repeat until one yields a code.
            if(!TaskUtils.isEmpty(cc)){
                edCountry.setText(TaskUtils.getCountryNameByCode(cc));
            }else{
                new GetCountryCodeByIP().execute();
            }
        }
    }

}
