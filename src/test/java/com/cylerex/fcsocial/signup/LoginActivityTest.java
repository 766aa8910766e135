/*
 * Checks the login screen reached from a first start: the launcher's tutorial, Skip, then the Log
 * in button, with each started activity picked up by follow. Each test then uses the
 * email/password fields, the Google button or forgot password. It checks where the app lands,
 * which dialog message shows, and what the server or the preferences hold. Tests that need an
 * existing account create it first with registerUser.
 */
package com.cylerex.fcsocial.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with email, log in with Google and forgot password, from the tutorial's Log in button. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInTest {

    /** First start: the tutorial, Skip, then Log in. */
    static LoginActivity openLogin() {
        // follow gives the next started activity, so the launcher must start the tutorial here or
        // the assignment's cast fails.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TutorialIndicatorActivity tutorial = follow();
        tutorial.findViewById(R.id.btnSkipTutorial).performClick();
        // The Log in control is found by its shown text rather than by id.
        viewWithText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.login)).performClick();
        return follow();
    }

    private static void signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activityLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText(password);
        login.findViewById(R.id.activityLoginSignIn).performClick();
    }

    /** The login screen closes, and the start it asks for opens the main page. */
    private static void landsOnMainPage(LoginActivity login) {
        // Sign-in runs asynchronously, so the test waits for the screen to finish before reading
        // the activities it started.
        waitUntil(login::isFinishing);
        // The login screen hands back to the launcher, which then starts the main page; these two
        // follow calls must stay in this order.
        assertTrue(follow() instanceof LauncherActivity);
        assertTrue(follow() instanceof MainPageActivity);
    }

    @Test
    public void logsInWithEmailAndLandsOnTheMainPage() {
        registerUser("ann@example.com", "Ann", "F");
        LoginActivity login = openLogin();
        signIn(login, "ann@example.com", PASSWORD);
        landsOnMainPage(login);
        // The token saved in preferences must fetch the registered nickname, which shows the
        // stored login works.
        assertEquals("Ann", ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(login)).getNickname());
    }

    @Test
    public void wrongPasswordAndUnknownEmailShowTheServerWarning() {
        registerUser("ann@example.com", "Ann", "F");
        LoginActivity login = openLogin();
        // The same text shows for a wrong password and for an unknown email, so the screen does
        // not tell which one was wrong.
        String warning = "The request was not accepted. Please try again.";
        signIn(login, "ann@example.com", "wrong1");
        waitUntil(() -> warning.equals(dialogMessage()));
        signIn(login, "bob@example.com", PASSWORD);
        waitUntil(() -> warning.equals(dialogMessage()));
        assertFalse(login.isFinishing());
        // No token is stored after a refused login.
        assertFalse(UserPreferences.isTokenSet(login));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnythingIsSent() {
        LoginActivity login = openLogin();
        signIn(login, "", PASSWORD);
        assertEquals(login.getString(R.string.please_key_in_all_information), dialogMessage());
        signIn(login, "ann@example.com", "");
        assertEquals(login.getString(R.string.please_key_in_all_information), dialogMessage());
        // An address with no dot after the @ is refused locally as invalid.
        signIn(login, "ann@example", PASSWORD);
        assertEquals(login.getString(R.string.email_address_not_valid), dialogMessage());
        // No email was saved, so none of the three refusals got as far as signing in.
        assertNull(UserPreferences.getEmail(login));
    }

    @Test
    public void logsInWithGoogle() {
        // The Google account is registered on the server first, so the login has an account to
        // match by email and Google id.
        User user = new User("Gail", "gail@gmail.com", "F", 1, "1994-02-03");
        user.setUserCountryCode("MY");
        ServerRequestHandler.signUpWithGoogle(user, "g-42", "id-token", RuntimeEnvironment.getApplication(), "device-1");
        LoginActivity login = openLogin();
        viewWithText(login.getWindow().getDecorView(), login.getString(R.string.login_with_google)).performClick();
        // Answers the Google sign-in flow with the same email and id registered above.
        answerGoogleSignIn(login, "gail@gmail.com", "g-42");
        landsOnMainPage(login);
        assertEquals("Gail", ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(login)).getNickname());
    }

    @Test
    public void forgotPasswordIsSentForARegisteredEmailOnly() {
        registerUser("ann@example.com", "Ann", "F");
        LoginActivity login = openLogin();
        login.findViewById(R.id.textForgetPass).performClick();
        ForgetPasswordActivity forgot = follow();
        EditText email = forgot.findViewById(R.id.editTextForgetPasswordEmail);
        email.setText("ann@example.com");
        forgot.findViewById(R.id.buttonForgetPassword).performClick();
        // A registered email gets the sent message, while an unknown one gets the not-registered
        // message.
        waitUntil(() -> forgot.getString(R.string.password_request_sent).equals(dialogMessage()));
        email.setText("bob@example.com");
        forgot.findViewById(R.id.buttonForgetPassword).performClick();
        waitUntil(() -> forgot.getString(R.string.email_address_not_registered).equals(dialogMessage()));
    }
}
