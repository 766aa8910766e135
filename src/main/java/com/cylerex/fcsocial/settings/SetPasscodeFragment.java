/*
 * Runs a two-phase passcode entry screen: digit buttons append their text to the current entry and
 * fill one of four indicator dots per digit, and a backspace button trims the entry and clears the
 * matching dot. The first four-digit entry is kept as the candidate, and after a short delay the
 * screen switches to a confirmation prompt. A matching second entry is saved through
 * UserPreferences and the fragment closes through the activity's back navigation. A mismatch
 * clears the entry and asks again against the same candidate. The entry state lives in fields
 * changed only from the click handlers.
 */
package com.cylerex.fcsocial.settings;

import android.os.Bundle;
import android.os.Handler;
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

public class SetPasscodeFragment extends FcsFragment implements
		View.OnClickListener {

	/**
	 * Digits typed in the current phase; reset to empty after each four-digit entry.
	 */
	private String enteredPasscode = "";
	private View setPasscodeFragment;
	/**
	 * Candidate from the first phase; stays empty until four digits are entered once, then is kept
	 * for every confirmation attempt.
	 */
	private String passcode = "";
	/**
	 * False during the first entry; set true once a candidate is stored and never cleared, so
	 * every later four-digit entry is treated as a confirmation.
	 */
	private boolean resetting = false;
	Handler handler;
	private TextView passcodeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
	    // The no-argument Handler binds to the calling thread's looper, here the main thread, so
	    // refreshViewForSecondPhase can post view updates back to it from its worker thread.
	    handler =new Handler();
	    activityCallbacks.onFragmentSelected("passcode_fragmnet");
		setPasscodeFragment = inflater.inflate(R.layout.fragment_set_passcode,
				null);
		passcodeTextView=(TextView)setPasscodeFragment.findViewById(R.id.textViewPassCodePrompt);
		registerListenersToPasscodes();
		setUpActionBar();
		return setPasscodeFragment;
	}

	private void registerListenersToPasscodes() {

		setPasscodeFragment.findViewById(R.id.passcode0)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode1)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode2)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode3)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode4)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode5)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode6)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode7)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode8)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.passcode9)
				.setOnClickListener(this);
		setPasscodeFragment.findViewById(R.id.backSpace)
				.setOnClickListener(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setFragmentName() {
	}

	private void setUpActionBar() {
		// Enables options-menu callbacks so onOptionsItemSelected is called; that method only
		// defers to the superclass.
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().setTitle(
				getString(R.string.passcode));
	}

	@Override
	public void onClick(View v) {
		// Each digit button is cast to TextView and its label becomes the appended digit, so the
		// button text must be the digit itself.
		if (v.getId() == R.id.passcode0) {
			processPasscode((TextView) v);
		} else if (v.getId() == R.id.passcode1) {
			processPasscode((TextView) v);
		} 
		 else if (v.getId() == R.id.passcode2) {
			processPasscode((TextView) v);
		} 
		 else if (v.getId() == R.id.passcode3) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode4) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode5) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode6) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode7) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode8) {
			processPasscode((TextView) v);
		} 
		else if (v.getId() == R.id.passcode9) {
			processPasscode((TextView) v);
		}
		
		// Backspace is checked apart from the digit chain; on an empty entry it only redraws the
		// first dot as an outline and returns, which also keeps substring from being called with
		// an end index of -1.
		if (v.getId() == R.id.backSpace) {
			if (TaskUtils.isEmpty(enteredPasscode)) {
				setPasscodeFragment.findViewById(R.id.imageViewPasscode1)
						.setBackgroundResource(R.drawable.settings_passcode_border_red);
				return;
			}
			enteredPasscode = enteredPasscode.substring(0,
					enteredPasscode.length() - 1);
			enteredPasscode=enteredPasscode.trim();
			// Gets the shortened entry, so the dot one past its length is cleared: "123" becomes
			// "12" and dot 3 is cleared.
			removePassCodeIndicator(enteredPasscode);
		}
	}

	private void processPasscode(TextView textView) {
		// Filling uses the new length, e.g. the third digit makes the length 3 and fills dot 3.
		enteredPasscode = enteredPasscode + textView.getText();
		fillPassCodeIndicator(enteredPasscode);
		// With single-character labels the length grows by one per tap and is reset at four, so
		// this branch runs on the fourth digit.
		if (enteredPasscode.length() >= 4) {
		
			// Compares against the stored candidate; during the first phase the candidate is still
			// empty.
			if (TaskUtils.isEqual(passcode, enteredPasscode)) {
				UserPreferences.savePasscode(ownerActivity, enteredPasscode);
				Toast.makeText(ownerActivity,
						getString(R.string.passcode_set_successfully),
						Toast.LENGTH_SHORT).show();
				ownerActivity.onBackPressed();
			} else if (resetting) {
				// It means we need to start from the beginning
				enteredPasscode = "";
				// Mismatch on confirmation: the entry is cleared and all four dots redrawn as
				// outlines, while passcode and resetting stay unchanged, so the next attempt is
				// checked against the same candidate.
				setPasscodeFragment.findViewById(R.id.imageViewPasscode1)
						.setBackgroundResource(R.drawable.settings_passcode_border_red);
				setPasscodeFragment.findViewById(R.id.imageViewPasscode2)
						.setBackgroundResource(R.drawable.settings_passcode_border_red);
				setPasscodeFragment.findViewById(R.id.imageViewPasscode3)
						.setBackgroundResource(R.drawable.settings_passcode_border_red);
				setPasscodeFragment.findViewById(R.id.imageViewPasscode4)
						.setBackgroundResource(R.drawable.settings_passcode_border_red);
				passcodeTextView.setText(R.string.passcode_not_match);
				passcodeTextView.setTextColor(getResources().getColor(R.color.button_red_color));
			} else {
				// It means it is the first time

				resetting = true;
				// The first four digits become the candidate and the entry restarts for the
				// confirmation phase.
				passcode = enteredPasscode;
				enteredPasscode = "";
				refreshViewForSecondPhase();
			}

		}

	}

	// Clears the indicators shortly after the first entry and asks for confirmation
	private void refreshViewForSecondPhase() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The pause keeps the fourth filled dot visible briefly before the dots are
					// cleared; the views are then changed through the handler because they may
					// only be touched on the main thread.
					Thread.sleep(250);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setPasscodeFragment.findViewById(R.id.imageViewPasscode1)
									.setBackgroundResource(R.drawable.settings_passcode_border_red);
							setPasscodeFragment.findViewById(R.id.imageViewPasscode2)
									.setBackgroundResource(R.drawable.settings_passcode_border_red);
							setPasscodeFragment.findViewById(R.id.imageViewPasscode3)
									.setBackgroundResource(R.drawable.settings_passcode_border_red);
							setPasscodeFragment.findViewById(R.id.imageViewPasscode4)
									.setBackgroundResource(R.drawable.settings_passcode_border_red);
							passcodeTextView.setText(R.string.reenter_passcode);
						}
					});
				} catch (InterruptedException e) {
					// If interrupted, nothing is posted, so the dots stay filled and the prompt
					// text is not changed.
					e.printStackTrace();
				}
			}
		})).start();
	}
   /**
    * Fills only the dot for the new length; lengths above four leave the dots as they are.
    */
   private void fillPassCodeIndicator(String data){
	   int length=data.length();
	   if(length>4)
		   return;
	   if(length==1){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode1)
		   .setBackgroundResource(R.drawable.settings_passcode_solid_red);
	   
	   }
	   else if(length==2){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode2)
		   .setBackgroundResource(R.drawable.settings_passcode_solid_red);
	   }
	   else  if(length==3){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode3)
		   .setBackgroundResource(R.drawable.settings_passcode_solid_red);
	   }
	   else  if(length==4){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode4)
		   .setBackgroundResource(R.drawable.settings_passcode_solid_red);
	   }
   }
   /**
    * Counterpart of fillPassCodeIndicator: given the length after a deletion, it clears the dot
    * one past it, so length 0 clears dot 1 and length 3 clears dot 4.
    */
   private void removePassCodeIndicator(String data){
	   int length=data.length();
	   if(length==0){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode1)
		   .setBackgroundResource(R.drawable.settings_passcode_border_red);
	   
	   }
	   else if(length==1){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode2)
		   .setBackgroundResource(R.drawable.settings_passcode_border_red);
	   }
	   else  if(length==2){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode3)
		   .setBackgroundResource(R.drawable.settings_passcode_border_red);
	   }
	   else  if(length==3){
		   setPasscodeFragment.findViewById(R.id.imageViewPasscode4)
		   .setBackgroundResource(R.drawable.settings_passcode_border_red);
	   }
   }
}
