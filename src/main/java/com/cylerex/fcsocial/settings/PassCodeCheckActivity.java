/*
 * Lock screen that checks a four-digit code, typed on an on-screen keypad, against the passcode
 * saved in UserPreferences. Each digit is appended to a string held by the activity, and each
 * length from 1 to 4 lights the matching indicator; backspace shortens the string and clears the
 * indicator lit last. On the fourth digit the code is compared. A match shows a toast and opens
 * the main page if a token is stored, or the tutorial otherwise, then finishes this screen. A
 * mismatch shows an error prompt, clears all four indicators and starts over.
 */
package com.cylerex.fcsocial.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsActivity;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

public class PassCodeCheckActivity extends FcsActivity implements View.OnClickListener {
    /**
     * The digits typed so far. It starts empty and is emptied again after a mismatch.
     */
    private String passCode = "";
    private TextView passcodePrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_enter_passcode);
        passcodePrompt = (TextView) findViewById(R.id.textViewPassCodePrompt);
        registerListenersToPasscodes();


    }




    /**
     * Every digit key and the backspace key route to this activity's onClick.
     */
    private void registerListenersToPasscodes() {
        findViewById(R.id.passcode0).setOnClickListener(this);
        findViewById(R.id.passcode1).setOnClickListener(this);
        findViewById(R.id.passcode2).setOnClickListener(this);
        findViewById(R.id.passcode3).setOnClickListener(this);
        findViewById(R.id.passcode4).setOnClickListener(this);
        findViewById(R.id.passcode5).setOnClickListener(this);
        findViewById(R.id.passcode6).setOnClickListener(this);
        findViewById(R.id.passcode7).setOnClickListener(this);
        findViewById(R.id.passcode8).setOnClickListener(this);
        findViewById(R.id.passcode9).setOnClickListener(this);
        findViewById(R.id.backSpace).setOnClickListener(this);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no cases, so every menu item falls through to the superclass.
        switch (item.getItemId()){

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Each digit key passes its own TextView, and its label text is the digit that gets
        // appended.
        if (view.getId() == R.id.passcode0) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode1) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode2) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode3) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode4) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode5) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode6) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode7) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode8) {
            processPasscode((TextView) view);
        } else if (view.getId() == R.id.passcode9) {
            processPasscode((TextView) view);
        }

        if (view.getId() == R.id.backSpace) {
            // Backspace on an empty code only re-clears the first indicator and returns early;
            // substring(0, -1) would otherwise throw.
            if (TaskUtils.isEmpty(passCode)) {
                findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                return;
            }
            passCode = passCode.substring(0, passCode.length() - 1);
            passCode = passCode.trim();
            // The shortened code is passed on, e.g. "123" becomes "12" and indicator 3 is cleared.
            removePassCodeIndicator(passCode);
        }
    }

    /**
     * The indicator cleared is the new length plus one, e.g. length 2 clears imageViewPasscode3;
     * lengths above 3 change nothing.
     */
    private void removePassCodeIndicator(String passCode) {
        //Remove the value from the correct position.
        int length = passCode.length();
        if (length == 0) {
            findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
            return;
        }
        if (length == 1) {
            findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_white);
            return;
        }
        if (length == 2) {
            findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_white);
            return;
        }
        if (length == 3) {
            findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_white);
            return;
        }
    }

    private void processPasscode(TextView textView) {
        // The key's label text, e.g. "7", is appended as it stands.
        passCode += textView.getText();
        fillPassCodeIndicator(passCode);
        // Four digits trigger the check; the indicator for the fourth digit has already been
        // filled just above.
        if (passCode.length() >= 4) {
            //Compare with the saved passcode; on a mismatch reset the indicators.
            if (TaskUtils.isEqual(UserPreferences.getPasscode(this),passCode)){
                Toast.makeText(this, getString(R.string.passcode_matched), Toast.LENGTH_LONG).show();
                // A stored token sends the user to the main page; without one the user goes to the
                // tutorial.
                if (UserPreferences.isTokenSet(this)) {
                    launchMainPageActivity();
                } else {
                    launchTutorialActivity();
                }
                // This return leaves passCode at full length, since the activity is finishing.
                return;
            }else {

                passcodePrompt.setText(R.string.incorrect_passcode);
                passcodePrompt.setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_white);
                findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_white);
                // Resetting the string makes the next digit light indicator 1 again.
                passCode = "";

            }

        }
    }
    /**
     * The indicator lit equals the new length, e.g. the third digit "123" fills
     * imageViewPasscode3; a length of 0 lights nothing.
     */
    private void fillPassCodeIndicator(String passCode) {
        //Mark the value for the correct position.
        int length = passCode.length();
        if (length > 4) {
            //Flow should not reach here. Sanity Check
            return;
        }

        if (length == 1) {
            findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_solid_white);
            return;
        }
        if (length == 2) {
            findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_solid_white);
            return;
        }
        if (length == 3) {
            findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_solid_white);
            return;
        }
        if (length == 4) {
            findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_solid_white);
            return;
        }
    }

    /**
     * finish removes the lock screen from the back stack, so pressing back from the main page does
     * not return here.
     */
    private void launchMainPageActivity() {
        Intent intent = new Intent(this, MainPageActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchTutorialActivity() {
        Intent intent = new Intent(this, TutorialIndicatorActivity.class);
        startActivity(intent);
        finish();
    }

}
