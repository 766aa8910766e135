/*
 * Routes each start to exactly one screen and then closes itself. A set passcode takes priority
 * over everything else. Otherwise a stored token opens the main page, and without one the tutorial
 * opens.
 */
package com.cylerex.fcsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cylerex.fcsocial.settings.PassCodeCheckActivity;
import com.cylerex.fcsocial.signup.LoginActivity;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;

public class LauncherActivity extends Activity {

    private static final String TAG = LauncherActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return stops this method from also starting the main page or the tutorial after the
        // passcode screen.
        if(UserPreferences.isPasscodeSet(this)) {
            launchPassCodeActivity();
            return;
        }
        if(UserPreferences.isTokenSet(this)) {
            launchMainPageActivity();
        } else {
            Log.d(TAG, "user token not found");
            launchTutorialActivity();
        }
    }

    private void closeApp() {
        finish();
    }

    /**
     * Returns true on API level 23 (Marshmallow) or later, and logs the SDK level.
     */
    private boolean isDeviceOSMarshmallow() {
        int deviceOsVersion = android.os.Build.VERSION.SDK_INT;
        Log.d(TAG, " device OS version " + deviceOsVersion);
        return deviceOsVersion >= android.os.Build.VERSION_CODES.M;
    }

    private void launchSignupSecondActivity() {
        ViewUtils.startSecondSignUpSecondActivity(this);
     }

    /**
     * Each launch helper calls finish, so pressing Back on the opened screen leaves the app
     * instead of returning to this activity, which sets no layout.
     */
    private void launchMainPageActivity() {
        startActivity(new Intent(this, MainPageActivity.class));
        finish();
    }

    private void launchTutorialActivity() {
        startActivity(new Intent(this, TutorialIndicatorActivity.class));
        finish();
    }

    private void launchLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    private void launchPassCodeActivity() {
        startActivity(new Intent(this, PassCodeCheckActivity.class));
        finish();
    }
}
