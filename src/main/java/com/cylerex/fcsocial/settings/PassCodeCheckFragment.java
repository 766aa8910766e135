/*
 * Lets the user set a new four-digit passcode using the same keypad and indicator scheme as the
 * check screen, drawn with red indicators. Digits build up in the fragment's string. On the fourth
 * digit the code is saved to UserPreferences after that single entry, a toast is shown and the
 * owner activity's back action leaves the fragment. onCreateView hides the owner's action bar,
 * reports "passcode_check_fragment" through activityCallbacks and then sets the action bar title.
 */
package com.cylerex.fcsocial.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

public class PassCodeCheckFragment extends FcsFragment implements View.OnClickListener {
    /**
     * The digits typed so far; the string lives as long as this fragment instance.
     */
    private String passCode = "";
    private View setPasscodeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ownerActivity.getSupportActionBar().hide();
        // The host is told which fragment is now showing, by the name "passcode_check_fragment".
        activityCallbacks.onFragmentSelected("passcode_check_fragment");
        // Listeners are registered only after this inflation, because they look up keys inside the
        // inflated view.
        setPasscodeFragment = inflater.inflate(R.layout.fragment_set_passcode, null);
        registerListenersToPasscodes();
        // The title is set after the action bar was hidden above.
        setUpActionBar();
        return setPasscodeFragment;
    }

    private void registerListenersToPasscodes() {
        setPasscodeFragment.findViewById(R.id.passcode0).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode1).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode2).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode3).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode4).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode5).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode6).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode7).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode8).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.passcode9).setOnClickListener(this);
        setPasscodeFragment.findViewById(R.id.backSpace).setOnClickListener(this);

    }

    @Override
    public void setFragmentName() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has no cases, so every menu item falls through to the superclass.
        switch (item.getItemId()){

        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpActionBar() {
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.set_passcode));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.passcode0) {
            // Each digit key passes its own TextView, and its label text is the digit that gets
            // appended.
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
            // Backspace on an empty code returns before substring(0, -1), which would throw; it
            // only resets the first indicator, here to the white border.
            if (TaskUtils.isEmpty(passCode)) {
                setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_white);
                return;
            }
            passCode = passCode.substring(0, passCode.length() - 1);
            passCode = passCode.trim();
            removePassCodeIndicator(passCode);
        }
    }

    /**
     * The indicator cleared is the new length plus one, e.g. length 0 clears imageViewPasscode1 to
     * the red border.
     */
    private void removePassCodeIndicator(String passCode) {
        //Remove the value from the correct position.
        int length = passCode.length();
        if (length == 0) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_border_red);
            return;
        }
        if (length == 1) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_border_red);
            return;
        }
        if (length == 2) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_border_red);
            return;
        }
        if (length == 3) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_border_red);
            return;
        }
    }

    private void processPasscode(TextView textView) {
        // The key's label text is appended as it stands, e.g. "4".
        passCode += textView.getText();
        fillPassCodeIndicator(passCode);
        // Four digits save the code at once. passCode is not reset, because onBackPressed then
        // leaves the fragment.
        if (passCode.length() >= 4) {
            //Save the passcode and return to the previous page.
            UserPreferences.savePasscode(ownerActivity,passCode);
            Toast.makeText(ownerActivity,getString(R.string.passcode_set_successfully),Toast.LENGTH_SHORT).show();
            ownerActivity.onBackPressed();

        }
    }

    /**
     * The indicator filled equals the new length, e.g. the second digit fills imageViewPasscode2
     * with solid red.
     */
    private void fillPassCodeIndicator(String passCode) {
        //Mark the value for the correct position.
        int length = passCode.length();
        // Lengths above 4 are ignored; processPasscode leaves the screen at 4.
        if (length > 4) {
            //Flow should not reach here. Sanity Check
            return;
        }

        if (length == 1) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode1).setBackgroundResource(R.drawable.settings_passcode_solid_red);
            return;
        }
        if (length == 2) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode2).setBackgroundResource(R.drawable.settings_passcode_solid_red);
            return;
        }
        if (length == 3) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode3).setBackgroundResource(R.drawable.settings_passcode_solid_red);
            return;
        }
        if (length == 4) {
            setPasscodeFragment.findViewById(R.id.imageViewPasscode4).setBackgroundResource(R.drawable.settings_passcode_solid_red);
            return;
        }
    }



}
