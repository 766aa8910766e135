/*
 * Supplies the rows of a settings list from an array of display names, inflating or reusing a row
 * layout that holds a label and two toggle buttons. Each row's name is matched case-insensitively
 * against string resources. The match picks which toggle is shown and which UserPreferences flag
 * it reads and flips. The notification button serves the notification, love-guru and message-sound
 * rows, and the passcode button serves the passcode row. Turning the passcode on opens
 * SetPasscodeFragment on the back stack, while turning it off removes the stored passcode
 * directly.
 */
package com.cylerex.fcsocial.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;

public class SettingAdapter extends BaseAdapter {
	/**
	 * Used for inflation, string lookups and every preference read and write.
	 */
	Context context;
	/**
	 * Host activity whose title is changed and onto which the passcode fragment is launched.
	 */
	Activity settingsActivity;
	String[] SettingItemName;
	/**
	 * Holds the passcode fragment only while it is launched and is reset to null right after.
	 */
	Fragment toLaunchFragment = null;

	SettingAdapter(Context context, Activity settingsActivity,
			String[] settingitemname) {
		this.context = context;
		this.SettingItemName = settingitemname;
		this.settingsActivity = settingsActivity;
	}

	@Override
	public int getCount() {
		// One row per name, in array order.
		return SettingItemName.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the name; callers needing the label must index
		// the array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.setting_item, null);
		}
		// Rows are recycled through convertView, so both toggle buttons are found on every call. A
		// reused view is returned to its inflated visibility, listeners and label colour before
		// being bound to another row.
		final Button notification = (Button) vi
				.findViewById(R.id.notification_button);
		final Button passcode = (Button) vi
				.findViewById(R.id.passcode_button);
		TextView settingitemname = (TextView) vi
				.findViewById(R.id.setting_item_txt);
		// Tags are captured only on fresh inflation, before any row changes them, so they hold the
		// layout's original label colours and button visibilities.
		if (convertView == null) {
			settingitemname.setTag(settingitemname.getTextColors());
			notification.setTag(notification.getVisibility());
			passcode.setTag(passcode.getVisibility());
		} else {
			settingitemname.setTextColor((ColorStateList) settingitemname.getTag());
			notification.setVisibility((Integer) notification.getTag());
			passcode.setVisibility((Integer) passcode.getTag());
			// Clearing listeners keeps a recycled button from acting on the preference of the row
			// it last showed.
			notification.setOnClickListener(null);
			passcode.setOnClickListener(null);
		}

		String name = SettingItemName[position];
		settingitemname.setText(name);
		// Rows whose name matches none of these strings keep the layout's own toggle visibility
		// and get no listener.
		if (name.equalsIgnoreCase(context
				.getString(R.string.setting_item_passcode))) {
			// Draws the toggle from the stored state: off when no passcode is set, on otherwise.
			passcode.setBackgroundResource((Boolean.valueOf(UserPreferences.isPasscodeSet(context)).equals(false)) ? R.drawable.toggle_off : R.drawable.toggle_on);
			passcode.setVisibility(View.VISIBLE);
			passcode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Boolean oldPasscode = UserPreferences
								.isPasscodeSet((context));
						// With no passcode set, the toggle opens the entry screen instead of
						// changing the preference; the passcode is saved only if that screen's
						// confirmation matches.
						if (oldPasscode.equals(false)) {
							toLaunchFragment = new SetPasscodeFragment();
							settingsActivity.setTitle(R.string.passcode);
							if (toLaunchFragment != null) {
								ViewUtils.launchFragmentKeepingInBackStack(
										settingsActivity, toLaunchFragment);
								toLaunchFragment = null;
							}
						} else {
							UserPreferences.removePasscode(context);
							Toast.makeText(
									context,
									context.getString(R.string.passcode_unset_successfully),
									Toast.LENGTH_LONG).show();

						}
						// Redrawn as the opposite of the old state right away, so after the entry
						// screen is launched the toggle shows on before any passcode has been
						// saved.
						passcode.setBackgroundResource((oldPasscode.equals(false)) ? R.drawable.toggle_on : R.drawable.toggle_off);
					}

			});
		} else if (name.equalsIgnoreCase(context
				.getString(R.string.setting_item_notify))) {
			notification.setBackgroundResource((UserPreferences
					.isPushNotificationOn(context).equals(false)) ? R.drawable.toggle_off : R.drawable.toggle_on);
			notification.setVisibility(View.VISIBLE);
			notification.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Boolean oldNotification = UserPreferences
							.isPushNotificationOn((context));
					// Writes the negated flag, then redraws and toasts from the old value: an old
					// false gives toggle_on and the on message.
					UserPreferences.setPushNotification(context,
							!(oldNotification));
					notification.setBackgroundResource((oldNotification.equals(false)) ? R.drawable.toggle_on : R.drawable.toggle_off);
					if (oldNotification.equals(false)) {
						Toast.makeText(
								context,
								context.getString(R.string.notification_on_message),
								Toast.LENGTH_LONG).show();

					} else {
						Toast.makeText(
								context,
								context.getString(R.string.notification_off_message),
								Toast.LENGTH_LONG).show();
					}

				}
			});
		} else if (name.equalsIgnoreCase((context
				.getString(R.string.setting_item_loveguru)))) {
			// Same button as the notification row; each recycled view gets only the listener for
			// its current name.
			notification.setBackgroundResource((UserPreferences
					.isLoveGuruEnabled(context).equals(false)) ? R.drawable.toggle_off : R.drawable.toggle_on);
			notification.setVisibility(View.VISIBLE);
			notification.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the flag with no toast, unlike the notification and sound toggles.
					Boolean oldCommand = UserPreferences.isLoveGuruEnabled((context));
					UserPreferences.setLoveGuruEnable(context, !(oldCommand));
					notification.setBackgroundResource((oldCommand.equals(false)) ? R.drawable.toggle_on : R.drawable.toggle_off);
					
				}
			});

		} else if (name.equalsIgnoreCase(context
				.getString(R.string.setting_msg_send_receive_sound))) {
			notification.setBackgroundResource((UserPreferences.isMsgSoundOn(
					context).equals(false)) ? R.drawable.toggle_off : R.drawable.toggle_on);
			notification.setVisibility(View.VISIBLE);
			notification.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Boolean oldCommand = UserPreferences.isMsgSoundOn((context));
					UserPreferences.setMsgSoundOn(context, !(oldCommand));
					notification.setBackgroundResource((oldCommand.equals(false)) ? R.drawable.toggle_on : R.drawable.toggle_off);
					if (oldCommand.equals(false)) {
						Toast.makeText(context,
								context.getString(R.string.msg_sound_on_message),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context,
								context.getString(R.string.msg_sound_off_message),
								Toast.LENGTH_LONG).show();

					}
				}
			});
		} else if (name.equalsIgnoreCase(context
				.getString(R.string.delete_my_account))) {
			// Fixed colour for this row only; the tag restore on reuse returns other rows to the
			// layout colour.
			settingitemname.setTextColor(Color.parseColor("#D0011B"));
		}
		return vi;
	}
}
