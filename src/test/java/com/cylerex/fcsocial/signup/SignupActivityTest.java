/*
 * Checks sign-up from a first start through the launcher and tutorial: the email form, the Google
 * form and the profile-completion screen. Helpers fill the shared form fields, pick a birthday
 * through the date dialog and answer the last permission request. Each test then checks where the
 * app lands and what the server stored. fill, pickBirthday and waitForCountry take any Activity
 * because the sign-up screens share these view ids.
 */
package com.cylerex.fcsocial.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.SignInResponse;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Sign up with email, sign up with Google and complete the profile, from the first start. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends StandInTest {

    /** First start: the tutorial's last page. */
    private static TutorialIndicatorActivity lastTutorialPage() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TutorialIndicatorActivity tutorial = follow();
        // Skip is clicked on the same tutorial activity, which stays open, so no new activity is
        // followed here.
        tutorial.findViewById(R.id.btnSkipTutorial).performClick();
        return tutorial;
    }

    static SignupActivity openSignup() {
        TutorialIndicatorActivity tutorial = lastTutorialPage();
        viewWithText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.sign_up)).performClick();
        return follow();
    }

    /** The person allows what the app asked for last. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting in the shadow as well keeps later permission checks in line with the answer
        // given below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled int array marks every entry as PERMISSION_GRANTED, whose value is 0.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static void fill(Activity screen, String email, String nickName) {
        ((EditText) screen.findViewById(R.id.et_signup_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_signup_pass)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.et_signup_repass)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.activitySignUp2NickName)).setText(nickName);
        ((Spinner) screen.findViewById(R.id.gender_sp)).setSelection(1);
    }

    private static void pickBirthday(Activity screen) {
        screen.findViewById(R.id.activitySignUpSetBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 3 is April and the birthday is 1 April 1995.
        picker.updateDate(1995, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the date listener posted, so the screen is updated before the next
        // step.
        shadowOf(screen.getMainLooper()).idle();
    }

    private static void waitForCountry(Activity screen) {
        EditText country = screen.findViewById(R.id.country_edit_text);
        // The app fills in the country field asynchronously; the test never types it.
        waitUntil(() -> country.length() > 0);
    }

    @Test
    public void signsUpWithEmailAndLandsOnTheMainPage() {
        SignupActivity signup = openSignup();
        waitForCountry(signup);
        fill(signup, "cara@example.com", "Cara");
        pickBirthday(signup);
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        allow(signup);
        waitUntil(signup::isFinishing);
        assertTrue(follow() instanceof MainPageActivity);

        // Signs in directly with the MD5 of the password, which is the form passed to signIn here.
        SignInResponse signIn = ServerRequestHandler.signIn("cara@example.com", TaskUtils.toMD5(PASSWORD), 1);
        assertEquals(1, signIn.getResult());
        GetUserProfileResponse profile = ServerRequestHandler.getUserProfileResponse(signIn.getAtoken());
        assertEquals("Cara", profile.getNickname());
        assertEquals("F", profile.getGender());
        // US comes from the country field the app filled in, not from anything the test typed.
        assertEquals("US", profile.getCc());
    }

    /** Leaving the screen while the sign-up request runs cancels it; back on the screen, no waiting dialog is left over it. */
    @Test
    public void leavingWhileSigningUpLeavesNoDialogBehind() {
        TutorialIndicatorActivity tutorial = lastTutorialPage();
        viewWithText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.sign_up)).performClick();
        // The activity is built from the intent the tutorial started, instead of with follow, so
        // the test keeps the controller and can pause and resume it.
        ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SignupActivity signup = screen.get();
        waitForCountry(signup);
        fill(signup, "cara@example.com", "Cara");
        pickBirthday(signup);
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        allow(signup);
        // A waiting dialog is up while the sign-up request runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming stands for leaving the screen and coming back to it.
        screen.pause().resume();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void missingFieldBadEmailAndTakenEmailAreRefused() {
        registerUser("ann@example.com", "Ann", "F");
        SignupActivity signup = openSignup();
        // Granted up front, so this test never has to answer a permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        fill(signup, "ann@example.com", "Ann");
        // No birthday has been picked yet, so the form counts as incomplete.
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(signup.getString(R.string.please_key_in_all_information), dialogMessage());

        pickBirthday(signup);
        ((EditText) signup.findViewById(R.id.et_signup_email)).setText("ann@example");
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        assertEquals(signup.getString(R.string.email_address_not_valid), dialogMessage());

        ((EditText) signup.findViewById(R.id.et_signup_email)).setText("ann@example.com");
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        String warning = signup.getString(R.string.server_warning_default);
        // The email is already registered, so the server refuses it and the default warning shows.
        waitUntil(() -> warning.equals(dialogMessage()));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void signsUpWithGoogle() {
        TutorialIndicatorActivity tutorial = lastTutorialPage();
        viewWithText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.signup_with_google)).performClick();
        answerGoogleSignIn(tutorial, "gail@gmail.com", "g-42");
        SignUpWithGoogleActivity signup = follow();
        waitForCountry(signup);
        ((EditText) signup.findViewById(R.id.activitySignUp2NickName)).setText("Gail");
        ((Spinner) signup.findViewById(R.id.gender_sp)).setSelection(1);
        signup.findViewById(R.id.activitySignUpSetBirthday).performClick();
        // The Google screen shows a year picker instead of the date dialog, and idling lets it
        // appear.
        shadowOf(signup.getMainLooper()).idle();
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.picker_year)).setValue(1994);
        years.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(signup.getMainLooper()).idle();
        signup.findViewById(R.id.sign_up_2_next_btn).performClick();
        allow(signup);
        waitUntil(signup::isFinishing);
        assertTrue(follow() instanceof MainPageActivity);

        // Signing in with the same Google account succeeds, so the account was created.
        assertEquals(1, ServerRequestHandler.signInWithGoogle("gail@gmail.com", "g-42", "id-token-g-42", signup).getResult());
    }

    /**
     * The tutorial opens this screen only when no token is stored, so its updprofile goes without one: the picture
     * comes from the gallery through the crop library and is sent, and the server refuses the update.
     */
    @Test
    public void completeProfileSendsTheCroppedPictureWithoutAToken() throws IOException {
        String token = registerUser("dan@example.com", "Dan", "M").getAtoken();
        Context app = RuntimeEnvironment.getApplication();
        // A saved sign-up email and stored email with no token make the tutorial open the
        // profile-completion screen.
        app.getSharedPreferences("signUpInfo", Context.MODE_PRIVATE).edit().putString("email", "dan@example.com").commit();
        UserPreferences.saveEmail(app, "dan@example.com");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(follow() instanceof TutorialIndicatorActivity);
        SignupSecondActivity profile = follow();
        ((EditText) profile.findViewById(R.id.activitySignUp2NickName)).setText("Danny");
        pickBirthday(profile);
        profile.findViewById(R.id.sign_up_2_next_btn).performClick();
        // With no picture chosen, the next button only asks for one.
        assertEquals(profile.getString(R.string.select_profile_picture), dialogMessage());

        profile.findViewById(R.id.imageViewProfilePicDrawer).performClick();
        // Context item 2 is the gallery choice; the permission request it raises is then allowed.
        profile.onContextItemSelected(new RoboMenuItem(2));
        allow(profile);
        File picture = new File(app.getCacheDir(), "face.png");
        // A 120 by 90 PNG is written so the crop library has a real image to load.
        Bitmap face = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropping = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        // Done is pressed again on each poll until the crop screen finishes, so the test does not
        // depend on when the image has loaded.
        waitUntil(() -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        });
        // The crop screen's result code and intent are handed back to the profile screen as the
        // answer to its crop request.
        shadowOf(profile).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        profile.findViewById(R.id.sign_up_2_next_btn).performClick();
        String warning = profile.getString(R.string.server_warning_default);
        // The server refuses the update sent without a token, and the nickname stays Dan.
        waitUntil(() -> warning.equals(dialogMessage()));
        assertEquals("Dan", ServerRequestHandler.getUserProfileResponse(token).getNickname());
    }
}
