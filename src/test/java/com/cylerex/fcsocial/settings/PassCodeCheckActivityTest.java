/*
 * Checks the lock screen the launcher opens once a passcode is saved: a wrong code keeps it open
 * with an error prompt and starts nothing, while the right code, even typed with a correction,
 * finishes it and starts the main page.
 */
package com.cylerex.fcsocial.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Passcode unlock: the start asks for the stored passcode before the main page. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeCheckActivityTest extends StandInTest {

    /**
     * Each character is one key press: '<' presses backspace, and any other character presses the
     * view found by that visible text in the window.
     */
    private static void type(PassCodeCheckActivity lock, String keys) {
        View keypad = lock.getWindow().getDecorView();
        for (char key : keys.toCharArray()) {
            (key == '<' ? lock.findViewById(R.id.backSpace) : viewWithText(keypad, String.valueOf(key))).performClick();
        }
    }

    @Test
    public void storedPasscodeUnlocksAndAWrongOneIsRefusedAndCleared() {
        logIn("ann@example.com", "Ann", "F");
        // The passcode is saved before the launcher runs, so the launcher sends the user to the
        // lock and not to the main page.
        UserPreferences.savePasscode(RuntimeEnvironment.getApplication(), "1234");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        PassCodeCheckActivity lock = follow();

        // The fourth digit completes a wrong code, which is checked and refused.
        type(lock, "1235");
        assertEquals(lock.getString(R.string.incorrect_passcode),
                ((TextView) lock.findViewById(R.id.textViewPassCodePrompt)).getText().toString());
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        // The keys 1, 2, backspace, 2, 3, 4 leave "1234" after the backspace removes the first 2.
        type(lock, "12<234");
        assertEquals(lock.getString(R.string.passcode_matched), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        // The activity the lock starts is followed and must be the main page.
        assertTrue(follow() instanceof MainPageActivity);
    }
}
