/*
 * Second step of signup: collects a cropped profile photo, gender, interest, birth date and
 * nickname, then sends them to the server as a User. Tapping the photo opens a context menu;
 * camera or gallery launches (request codes 2 and 1) return to onActivityResult, which starts a
 * square crop and then compresses and shows the result. capturedImagePath carries the camera
 * output file from launch to result and is saved across activity recreation. The Next button runs
 * validateUserInput, which starts UpdateTask. handleResult opens the main page when the server
 * answers with result 1.
 */
package com.cylerex.fcsocial.signup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.ToolbarFcsActivity;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsAlertDialog;
import com.cylerex.fcsocial.dialogbox.MyDatePickerDialog;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.FileUtils;
import com.cylerex.fcsocial.utils.ImageCompresser;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupSecondActivity extends ToolbarFcsActivity implements View.OnClickListener,
        View.OnTouchListener{

    /**
     * Dialog id passed to showDialog in addListenerOnButton and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;
    FcsAlertDialog dialog;
    private TextView birthDateTextView;
    /**
     * File the camera writes to, set when the camera is launched and read by cropTakenImage;
     * cleared once the crop has started or when the camera is cancelled.
     */
    private File capturedImagePath;
    private int day;
    private EditText birthDay;
    private EditText edGender;
    private EditText edInterested;
    private EditText edNickname;
    private String birthDate;
    private String userBirthDate;
    private String nickName;
    /**
     * Set to true only after a crop result has been compressed to a non-empty path;
     * validateUserInput refuses to continue while it is false.
     */
    private Boolean isImageSelected = false;
    private ImageView profilePicture;
    /**
     * Path of the compressed, cropped image passed to the User sent to the server.
     */
    private String profileImagePath;
    private Spinner genderSelectionSpinner;
    private Spinner interestSelectionSpinner;
    private int month;
    private DatePickerDialog.OnDateSetListener birthDateListener;
    private int year;
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when a date is set, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // These fields also seed the DatePickerDialog built in onCreateDialog, so the next
            // opening starts at the date picked last.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Show selected date
            birthDateTextView.setText(new StringBuilder().append(day)
                    .append("-").append(month + 1).append("-").append(year)
                    .append(" "));
        }
    };
    /**
     * Spinner positions copied in validateUserInput and saved and restored with the instance
     * state.
     */
    private int selectedGenderPosition;
    private int selectedInterestPosition;
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String messageLength = String.valueOf(s.length());
            int interestLength = s.length();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private final int CONTEXT_MENU_CAMERA = 1;
    private final int CONTEXT_MENU_GALLERY = 2;

    @Override
    protected void initView(Bundle instance) {
        setContentView(R.layout.activity_signup_2);

        // The profile image view is a CircleImageView, so the photo shows as a circle.
        edNickname = (EditText) findViewById(R.id.activitySignUp2NickName);
        profilePicture = (CircleImageView) findViewById(R.id.imageViewProfilePicDrawer);

        edNickname.addTextChangedListener(mTextEditorWatcher);

        //Gender selection spinner
        genderSelectionSpinner = findViewById(R.id.gender_sp);
        // Gender order matters: validateUserInput maps position 0 to "M" and any other position to
        // "F".
        List<String> gender = new ArrayList<>();
        gender.add(getString(R.string.male));
        gender.add(getString(R.string.female));
        ArrayAdapter<String> dataAdapterGenderSelection = new ArrayAdapter<>(this,
                R.layout.spinner_color, gender);
        genderSelectionSpinner.setAdapter(dataAdapterGenderSelection);
        dataAdapterGenderSelection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        //Interested in selection spinner
        interestSelectionSpinner = findViewById(R.id.interested_sp);
        // The position chosen here is sent to the server plus one, so boy, girl and both become 1,
        // 2 and 3.
        List<String> interestedIn = new ArrayList<>();
        interestedIn.add(getString(R.string.boy));
        interestedIn.add(getString(R.string.girl));
        interestedIn.add(getString(R.string.both));
        ArrayAdapter<String> dataAdapterInterestedSelection = new ArrayAdapter<>(this,
                R.layout.spinner_color, interestedIn);
        interestSelectionSpinner.setAdapter(dataAdapterInterestedSelection);
        dataAdapterInterestedSelection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        profilePicture.setOnClickListener(this);

        // Listener for the picker opened by showDatePickerDialog; the chosen date goes to
        // setBirtDate as epoch milliseconds.
        birthDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The Calendar starts at the current moment, so only the date changes; the time of
                // day stays and does not show in the yyyy-MM-dd text.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Log.w("mycalendar", "calendar time " + calendar.getTimeInMillis());
                setBirtDate(calendar.getTimeInMillis());
            }
        };
        birthDateTextView = (TextView)findViewById(R.id.activitySignUpSetBirthday);
        birthDateTextView.setOnClickListener(this);
        // Focus opens the picker as well as a click, so reaching the field with the keyboard also
        // shows the dialog.
        birthDateTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickerDialog();
                }
            }
        });

        View nextBtn = findViewById(R.id.sign_up_2_next_btn);
        nextBtn.setOnClickListener(this);

        //Gender and interest fields open their spinners on touch
        edGender = findViewById(R.id.gender_edit_text);
        // These fields only show the selection; onTouch opens the hidden spinners, and the item
        // listeners copy the chosen text back.
        edInterested = findViewById(R.id.interested_edit_text);
        edGender.setOnTouchListener(this);
        edInterested.setOnTouchListener(this);

        //PRIVACY
        View privacyPolicy = findViewById(R.id.textView4);
        privacyPolicy.setOnClickListener(this);
    }


    /**
     * Uses the spinner's current selection, not the position argument, for the text placed in the
     * gender field.
     */
    protected void onGenderSelectBoxItemSelected(View parent, int position, long id) {
        logDebug(genderSelectionSpinner.getSelectedItem().toString());
        edGender.setText(""+genderSelectionSpinner.getSelectedItem().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activitySignUpSetBirthday:
                ViewUtils.hideSoftKeyboard(this);
                showDatePickerDialog();
                break;

            case R.id.sign_up_2_next_btn:
                validateUserInput();
                break;

            case R.id.imageViewProfilePicDrawer:
                // Registering the view on each click lets openContextMenu show the camera and
                // gallery menu built in onCreateContextMenu.
                registerForContextMenu(v);
                openContextMenu(v);

                break;
            case R.id.textView4:
                Intent in = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(in);
                break;

        }
    }

    private boolean isPermissionAllowed(int permission) {
        return TaskUtils.isPermissionAllowed(this, permission);
    }

    //DateRelated
    protected void setBirtDate(long timeInMillis) {
        // The yyyy-MM-dd pattern in the default time zone gives text such as 1996-05-09 for 9 May
        // 1996.
        birthDate = TaskUtils.getDateInFormat(timeInMillis, "yyyy-MM-dd", TimeZone.getDefault());
        // birthDay is looked up only here, so validateUserInput can read the date field only after
        // a date has been set at least once.
        birthDay = findViewById(R.id.activitySignUpSetBirthday);
        birthDay.setText(birthDate);
        Log.d("==>", "birthdate " + birthDate);
    }

    //DateRelated
    private void showDatePickerDialog(){
        // The picker opens at year 1996, month index 1, day 1 unless the user moves it.
        MyDatePickerDialog dp = new MyDatePickerDialog(this,R.style.DialogTheme, birthDateListener,1996,1,1);
        // Dates outside 1 February 1925 to 30 December 1997 cannot be picked.
        dp.getDatePicker().setMinDate(new GregorianCalendar(1925, Calendar.FEBRUARY, 1).getTimeInMillis());
        dp.getDatePicker().setMaxDate(new GregorianCalendar(1997, Calendar.DECEMBER, 30).getTimeInMillis());
        dp.setPermanentTitle(getString(R.string.birthday));
        dp.show();
        Log.d("new Date().getTime()","date is: "+new GregorianCalendar(1997, Calendar.DECEMBER, 1).getTime());
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            //showing gender spinner
            case R.id.gender_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                // performClick opens the spinner's dropdown as if it had been tapped.
                genderSelectionSpinner.performClick();
                // The item listener is set again on every touch; a later selection is copied into
                // the gender field.
                genderSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        onGenderSelectBoxItemSelected(v, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;

            //showing interested spinner
            case R.id.interested_edit_text:
                ViewUtils.hideSoftKeyboard(this);
                interestSelectionSpinner.performClick();
                interestSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        onInterestedSelectBoxItemSelected(v, position, id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;

        }
        // Returning false leaves the touch unconsumed, so the EditText still gets its normal
        // handling.
        return false;
    }


    protected void onInterestedSelectBoxItemSelected(View parent, int position, long id) {
        edInterested.setText(""+interestSelectionSpinner.getSelectedItem().toString());
    }

    @Override
    protected void updateToolBarTitle() {
        // Fills in the toolbar title with the sign-up text.
        getSupportActionBar().setTitle(R.string.sign_up);
    }

    /**
     * Checks run in a fixed order: photo, gender, interest, birth date, nickname. The first
     * failure shows one alert and stops, so nothing is sent until every check passes.
     */
    private void validateUserInput() {

        // If no date has been set, birthDay is still null; the exception is caught here and
        // userBirthDate keeps its earlier value, which the birth date check then judges.
        try {
            selectedGenderPosition = genderSelectionSpinner.getSelectedItemPosition();
            selectedInterestPosition = interestSelectionSpinner.getSelectedItemPosition()+1;
            userBirthDate = birthDay.getText().toString();
            nickName = edNickname.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isImageSelected) {
            alertUser(getString(R.string.select_profile_picture));
            return;
        }


        // getSelectedItemPosition gives -1 (AdapterView.INVALID_POSITION) when nothing is
        // selected, which fails this check.
        if (!isValidSelection(selectedGenderPosition)) {
            alertUser();
            return;
        }


        if (!isValidSelection(selectedInterestPosition)) {
            alertUser();
            return;
        }

        if (!isValidInput(userBirthDate)) {
            alertUser();
            return;
        }
        if (!isValidInput(nickName)) {
            alertUser();
            return;
        }
        String gender;
        if(genderSelectionSpinner.getSelectedItemPosition()==0) {
            gender= "M";
        }else{
            gender= "F" ;
        }
        logDebug("validateUserInput  gender="+gender);

        // Email comes from shared preferences, not from this screen.
        String email = getUserEmail();
        User user = new User(nickName, email, gender, selectedInterestPosition, userBirthDate, profileImagePath);

        Toast.makeText(SignupSecondActivity.this, "bithday= "+userBirthDate, Toast.LENGTH_LONG).show();

        // Runs the upload off the main thread; the result comes back through handleResult.
        new UpdateTask(this).execute(user);
    }

    /**
     * Any position of zero or more counts as a selection.
     */
    private boolean isValidSelection(int selectedPosition) {
        return selectedPosition >= 0;
    }



    /**
     * Turns off the toolbar's home and up buttons, so the toolbar gives no way back from this
     * step.
     */
    @Override
    protected void updateToolBarNavigationProperty() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

    }

    /**
     * Returns null when no email has been stored under "email" in the "userInfo" preferences.
     */
    private String getUserEmail() {
        SharedPreferences myPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        return myPrefs.getString("email", null);
    }

    /**
     * Generic alert for any missing field.
     */
    private void alertUser() {

        ViewUtils.alertUser(this, getResources().getString(R.string.please_key_in_all_information));
    }

    private void alertUser(String msg) {

        ViewUtils.alertUser(this, msg);
    }

    /**
     * Delegates the empty check to TaskUtils.
     */
    private boolean isValidInput(String str1) {
        return !TaskUtils.isEmpty(str1);
    }


    /**
     * Opens the dialog via showDialog, which calls onCreateDialog with DATE_DIALOG_ID.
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
        switch (id) {
            // This dialog opens at the year, month and day fields,
            // which are all 0 until a date has been set.
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        datePickerListener,
                        year, month, day);
        }
        return null;
    }

    /**
     * Sends the User to the server in the background while CustomAsyncTask shows the please-wait
     * and updating-profile texts.
     */
    class UpdateTask extends CustomAsyncTask<User, Void, JSONObject> {

        public UpdateTask(Context ctx) {
            super(ctx, getString(R.string.please_wait), getString(R.string.updating_profile));
        }

        @Override
        protected JSONObject doInBackground(User... params) {
            String userToken = UserPreferences.getToken(SignupSecondActivity.this);
            logDebug("user token " + userToken);
            // The stored user token goes with the profile update.
            JSONObject jsonResp = ServerRequestHandler.updateUserProfile(params[0], userToken);

            return jsonResp;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResp) {
            super.onPostExecute(jsonResp);
            // Handling comes before the log line, so navigation is decided first.
            handleResult(jsonResp);
            logDebug("update response " + jsonResp.toString());
        }

    }

    /**
     * A "result" of 1 means success; any other value goes to ServerWarningResponseHandler. A reply
     * without an integer "result" only prints the JSONException, and the user stays on this
     * screen.
     */
    private void handleResult(JSONObject jsonResp) {

        try {
            int result = jsonResp.getInt("result");
            if (result == 1) {
                startMainActivity();
            } else {
                ServerWarningResponseHandler.handleResult(this, result);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits 300 ms on a worker thread, then opens the main page on the UI thread. Finishing this
     * activity keeps Back from returning to signup.
     */
    private void startMainActivity() {

        new Thread(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(300);
                    runOnUiThread(new Runnable() {
                        public void run() {

                            startActivity(new Intent(SignupSecondActivity.this, MainPageActivity.class));
                            SignupSecondActivity.this.finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * Same pattern with a 1000 ms wait, but this activity stays on the back stack.
     */
    private void startLoginActivity() {
        new Thread(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        public void run() {

                            startActivity(new Intent(SignupSecondActivity.this, LoginActivity.class));
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }).start();


    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.set_profile_photo));


        // Item ids 1 and 2 pick camera or gallery in onContextItemSelected.
        menu.add(0, CONTEXT_MENU_CAMERA, 0, getString(R.string.take_photo));
        menu.add(0, CONTEXT_MENU_GALLERY, 0, getString(R.string.chose_gallery_photo));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId =item.getItemId();
        switch (itemId) {
            case CONTEXT_MENU_CAMERA:
                takeImageFromCamera();
                break;

            case CONTEXT_MENU_GALLERY:
                takeImageFromGallery();
                break;
        }
        // Handled items still go to the superclass, and its return value is used.
        return super.onContextItemSelected(item);
    }

    /**
     * Launches the camera with request code 2 when permission is already granted; otherwise asks
     * for it, and onRequestPermissionsResult retries.
     */
    private void takeImageFromCamera() {

        if (isPermissionAllowed(AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE)) {
            // The returned File is kept so that onActivityResult can crop the photo from it.
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
        } else {
            TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
        }
    }

    /**
     * Opens the gallery picker with request code 1, or asks for storage permission first.
     */
    private void takeImageFromGallery() {
        if (isPermissionAllowed(AppConstant.PERMISSION_CODE_STORAGE)) {
            ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
        } else {
            TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // On cancel or failure nothing is cropped. A dropped camera path makes a later gallery
        // pick take its image from the intent data.
        if (resultCode != RESULT_OK) {
            if (requestCode == 2) {
                capturedImagePath = null;
            }
            return;
        }

        // 2 = camera capture, 1 = gallery selection
        if (requestCode == 2 || requestCode == 1) {
            // Clearing the path right after cropping starts keeps an old camera file from being
            // reused for a later gallery pick.
            cropTakenImage(resultData);
            capturedImagePath = null;
        }

        // Crop.REQUEST_CROP is the crop library's own code, so this branch runs on the crop's
        // return, after one of the branches above.
        if (requestCode == Crop.REQUEST_CROP) {

            try {
                // The cropped file is compressed before use; any exception leaves the earlier
                // photo state as it was.
                profileImagePath = ImageCompresser.compressImage(this, getCroppedImagePath(resultData));
                showLog("onActivityResult mImagePath", profileImagePath);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // An empty path shows a toast and leaves isImageSelected unchanged.
            if (TaskUtils.isEmpty(profileImagePath)) {
                Toast.makeText(this, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            } else {
                isImageSelected = true;
                logDebug(profilePicture + " mImagePath" + profileImagePath);
                ViewUtils.setRoundedImageToImageView(this, profilePicture, profileImagePath);

            }
        }

    }

    /**
     * Each denied permission leads to a rationale dialog or a snackbar; granted ones retry the
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // gallery permission request
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                // With no rationale to show (first denial or "don't ask again"), a snackbar goes
                // on the main layout.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission)) {
                        RelativeLayout relMainView = (RelativeLayout) findViewById(R.id.signup_2_main);
                        ViewUtils.showSnackBarForPermission(relMainView,this);
                    }

                } else {
                    takeImageFromGallery();
                }
            }
        } else if (requestCode == 4) {
            // camera permission request
            boolean mIsAllowed = true;
            // All permissions must be granted for the camera. If the arrays come back empty,
            // mIsAllowed stays true and takeImageFromCamera checks permission again.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    mIsAllowed = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission)) {
                        showRationaleAlert();
                    } else {
                        RelativeLayout relMainView = (RelativeLayout) findViewById(R.id.signup_2_main);
                        ViewUtils.showSnackBarForPermission(relMainView,this);
                    }

                }
            }
            if (mIsAllowed) {
                takeImageFromCamera();
            }
        }

    }

    /**
     * The dialog field guards against opening a second rationale dialog while one is showing.
     */
    private void showRationaleAlert() {
        if (!(dialog != null && dialog.isShowing())) {
            dialog = new FcsAlertDialog(this, getString(R.string.permission_rationale_message_camera_storage));
            dialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
                @Override
                public void onDialogButtonClick() {
                    // OK retries the camera, which asks for permission again if it is still
                    // missing.
                    takeImageFromCamera();
                }
            });

            dialog.setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
                @Override
                public void onDialogButtonClick() {
                    // Cancel behaves like Back.
                    onBackPressed();
                }
            });
            dialog.show();
        }
    }

    private void showLog(String message, Object string) {

        logDebug(message + "= " + string);
    }

    /**
     * Returns null for a null intent; otherwise turns the crop output Uri into a file path through
     * FileUtils.
     */
    private String getCroppedImagePath(Intent data) {
        return data != null ? FileUtils.getPath(this, Crop.getOutput(data)) : null;
    }

    /**
     * A camera result uses the saved file; a gallery result uses the Uri in the returned intent.
     */
    private void cropTakenImage(Intent data) {
        showLog("cropTakenImage resultData", data);
        if (TaskUtils.isEmpty(capturedImagePath)) {
            beginCrop(data.getData());
        }else{
            showLog("cropTakenImage capturedImagePath", capturedImagePath);
            beginCrop(Uri.fromFile(capturedImagePath));
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory and replaces the one
        // before.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop to a 1:1 ratio.
        Crop.of(source, outputUri).asSquare().start(this);
    }

    /**
     * Shows a fixed message asking for a file under 1 MB.
     */
    private void alertOnLargeImageSelection() {
        new FcsAlertDialog(this, "Please, select a file less than 1 mb").show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logInfo("activity destroyed");
    }

    /**
     * Keeping capturedImagePath matters because the activity can be recreated while the camera is
     * open, and the result must still find the photo file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //keep the camera output path across activity recreation
        if(!TaskUtils.isEmpty(capturedImagePath)){
            outState.putString("capturedImagePath", capturedImagePath.toString());
        }
        // Empty text values are not saved; the positions are always saved.
        if(TaskUtils.isNotEmpty(nickName)) {
            outState.putString("nickname", nickName);
        }
        if(TaskUtils.isNotEmpty(userBirthDate)){
            outState.putString("dateOfBirth", userBirthDate);
        }

        outState.putInt("interestIn",selectedInterestPosition);
        outState.putInt("gender", selectedGenderPosition);
    }

    /**
     * Restored values fill only the fields, not the views. validateUserInput reads fresh values
     * from the views, except the birth date when no date has been set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String savedImagePath = savedInstanceState.getString("capturedImagePath");
        if(TaskUtils.isNotEmpty(savedImagePath)){
            capturedImagePath = new File(savedImagePath);
            logInfo("last saved path "+ capturedImagePath.toString() );
        }

        // Missing text keys come back as empty strings, and missing positions come back as 0.
        nickName = savedInstanceState.getString("nickname", "");
        userBirthDate = savedInstanceState.getString("dateOfBirth", "");

        selectedInterestPosition = savedInstanceState.getInt("interestIn", 0);
        selectedGenderPosition = savedInstanceState.getInt("gender", 0);
    }
}
