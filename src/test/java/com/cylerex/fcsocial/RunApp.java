package com.cylerex.fcsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylerex.fcsocial.utils.TaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as the README says (mvn -o -q test -Dtest=RunApp) in its host, Robolectric, against the stand-in servers
 * (StandInTest): starts it from LauncherActivity, follows each screen it opens and prints what the screen shows. As a
 * person would, it signs up with email from the tutorial's Sign up button, then, on a second start with the app's data
 * cleared (as on another phone), logs in on the login screen. Not a test: surefire's default *Test pattern leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends StandInTest {

    @Test
    public void run() {
        say("Stand-in servers: " + System.getProperty("fcs.server.url") + " and " + System.getProperty("fcs.chat.url"));
        // The tutorial offers its buttons only after Skip; the sign-up button's text comes from
        // the app's resources, so it is looked up rather than written out.
        Activity tutorial = start("First start");
        tap(tutorial, "Skip");
        tap(show(tutorial), tutorial.getString(R.string.sign_up));
        Activity signup = next();
        // Country is filled in by background work after the screen opens, so the form is typed
        // only once a country has arrived.
        waitUntil(() -> field(signup, "Country").length() > 0);
        type(signup, "Email", "ann@example.com", "Password", PASSWORD, "Repeat password", PASSWORD, "Nickname", "Ann");
        // The Gender field is touched first, as a finger would, so whatever the screen does on
        // that touch runs before the spinner is set directly below.
        field(signup, "Gender").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((Spinner) signup.findViewById(R.id.gender_sp)).setSelection(1);
        field(signup, "Birth year").performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        show("  date picker", birthday.getWindow().getDecorView());
        // Months are zero-based here: 1995, 3, 1 is 1 April 1995, the same birth date registerUser
        // uses ("1995-04-01").
        birthday.updateDate(1995, 3, 1);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(show(signup), "Next");
        // Next makes the screen ask for a permission; Robolectric only records the request, so it
        // is granted and answered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(signup).getLastRequestedPermission();
        say("  the system asks for " + String.join(", ", asked.requestedPermissions) + ": allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission reads as allowed.
        signup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Sign-up ends by finishing the screen after its server call; only then has it started the
        // screen to follow.
        waitUntil(signup::isFinishing);
        next();

        // Clears the signed-up user's stored login, so the second start behaves as on a phone that
        // has never logged in.
        TaskUtils.clearUserInfo(RuntimeEnvironment.getApplication());
        tutorial = start("Second start, with the app's data cleared");
        tap(tutorial, "Skip");
        tap(tutorial, tutorial.getString(R.string.login));
        Activity login = next();
        type(login, "Email", "ann@example.com", "Password", PASSWORD);
        tap(login, "Sign in");
        waitUntil(login::isFinishing);
        // Two hops: login hands over to LauncherActivity, and that one opens the main page.
        next(); // LauncherActivity, which opens the main page
        next();
        say("Signed up and logged in as ann@example.com against the stand-ins");
    }

    private static void say(String line) {
        System.out.println(">> " + line);
    }

    /** Starts the app as its launcher icon does, and follows it to its first screen. */
    private static Activity start(String title) {
        say(title);
        show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        return next();
    }

    /** Follows the screen the app started last, prints it and returns it. */
    private static Activity next() {
        return show(follow());
    }

    private static void tap(Activity screen, String text) {
        say("  tap [" + text + "]");
        // Fails with a NullPointerException when no shown view carries the text.
        viewWithText(screen.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Takes pairs of hint and text; an odd count fails on the missing text.
     */
    private static void type(Activity screen, String... hintsAndTexts) { // hint, text, hint, text...
        for (int i = 0; i < hintsAndTexts.length; i += 2) {
            say("  type <" + hintsAndTexts[i] + ": " + hintsAndTexts[i + 1] + ">");
            field(screen, hintsAndTexts[i]).setText(hintsAndTexts[i + 1]);
        }
    }

    private static EditText field(Activity screen, String hint) {
        for (View view : shown(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        }
        throw new AssertionError("no field " + hint);
    }

    private static List<View> shown(View view, List<View> views) {
        // A hidden view is skipped with its whole subtree, since nothing under it can be seen
        // either.
        if (!view.isShown()) return views;
        views.add(view);
        // Depth-first, parent before children, so the list follows the order of the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), views);
        return views;
    }

    private static Activity show(Activity screen) {
        // Runs what is posted to the main thread first, so the print shows the screen after its
        // pending updates.
        shadowOf(Looper.getMainLooper()).idle();
        show(screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishes)" : ""), screen.getWindow().getDecorView());
        return screen;
    }

    /** Prints the shown texts, fields (<hint: text>) and buttons ([text]) of a view tree, in order, on one line. */
    private static void show(String name, View root) {
        List<String> parts = new ArrayList<>();
        for (View view : shown(root, new ArrayList<>())) {
            if (!(view instanceof TextView)) continue;
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Long texts are cut to 40 characters: a 50-character label prints as its first 39
            // plus "…".
            text = text.length() > 40 ? text.substring(0, 39) + "…" : text;
            // EditText is checked before Button; both are TextViews. Fields and buttons are
            // printed even when empty, plain labels only when they have text.
            if (view instanceof EditText) parts.add("<" + ((EditText) view).getHint() + ": " + text + ">");
            else if (view instanceof Button) parts.add("[" + text + "]");
            else if (!text.isEmpty()) parts.add(text);
        }
        say(name + ": " + String.join(" | ", parts));
    }
}
