/*
 * Checks which screen the launcher opens first for three stored states. With no token it opens the
 * tutorial, with a saved token the main page, and with a saved passcode the passcode check even
 * when a token exists. Each test seeds UserPreferences before calling firstScreen.
 */
package com.cylerex.fcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.cylerex.fcsocial.settings.PassCodeCheckActivity;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up routing: the application starts from the manifest and LauncherActivity picks the first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends StandInTest {

    /**
     * Builds the launcher through its whole lifecycle and requires it to finish itself after
     * routing. The class name of the intent it started is the answer.
     */
    private static String firstScreen() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutTokenOpensTutorial() {
        Context app = RuntimeEnvironment.getApplication();
        // Ensures Robolectric built the app's own Application class, so the start-up registration
        // awaited below really ran.
        assertTrue(app instanceof FcsApplication);
        assertEquals(TutorialIndicatorActivity.class.getName(), firstScreen());
        // The application's start registers the install with the server (installapp) and keeps its id.
        waitUntil(() -> UserPreferences.getIaId(app) > 0);
    }

    @Test
    public void withTokenOpensMainPage() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.saveToken(context, "token");
        assertEquals(MainPageActivity.class.getName(), firstScreen());
    }

    @Test
    public void passcodeComesBeforeEverything() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.saveToken(context, "token");
        // A token is saved as well, so a passcode check here shows it outranks the main page.
        UserPreferences.savePasscode(context, "1234");
        assertEquals(PassCodeCheckActivity.class.getName(), firstScreen());
    }
}
