/*
 * Lists the device's contact phone entries, showing each name with its number, and lets several
 * entries be checked at once. The cursor is queried in onActivityCreated, after onCreateView has
 * inflated the list, and is handed to the activity to manage.
 */
package com.cylerex.fcsocial.point;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;

public class InviteFriendFragment extends FcsFragment {

	
	public View rootview;
	
	public ListView listView;
	
	public Cursor mContactCursor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.list_activity, container, false);

		return rootview;
	}
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null projection, selection and sort order return every column of every phone row, in
		// the provider's default order, including the _id column that a cursor adapter needs.
		mContactCursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		// The activity takes over the cursor's lifecycle and deactivates and closes it along with
		// its own.
		getActivity().startManagingCursor(mContactCursor);
		String[] fields = new String[] {
				ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone._ID };
		// Each field is shown in the view at the same index: the display name in text1 and the
		// number in text2.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_list_item_2,
				mContactCursor, fields, new int[] { android.R.id.text1,
						android.R.id.text2 });
		listView = (ListView) rootview.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// Multiple choice lets any number of rows be checked at the same time.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

}
