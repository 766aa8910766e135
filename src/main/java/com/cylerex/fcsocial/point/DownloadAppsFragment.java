/*
 * Shows a fixed list of downloadable apps, each with a size, a price and a point reward, under a
 * header line. Tapping any row opens a dialog that has only a close button. onCreateView inflates
 * the shared list layout and creates the adapter. onActivityCreated then sets the action bar and
 * fills the list, so the root view, inflater and adapter must already exist when setAppsList runs.
 */
package com.cylerex.fcsocial.point;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.point.adapters.DownloadAppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadAppsFragment extends FcsFragment {

	private static final String TAG = "DownloadAppsFragment";

	public View rootview;
	/**** LISTVIEW *****/
	public ListView list;

	/**
	 * Kept from onCreateView so setAppsList can inflate the header later, in onActivityCreated.
	 */
	LayoutInflater inflater;

	public DownloadAppsAdapter adapter;

	public ArrayList<HashMap<String, String>> vAppsList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;

		rootview = inflater
				.inflate(R.layout.list_activity, container, false);

		adapter = new DownloadAppsAdapter(ownerActivity);

		vAppsList = new ArrayList<HashMap<String, String>>();

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpActionBar();

		setAppsList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setUpActionBar() {
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().show();
		ownerActivity.getSupportActionBar().setTitle("Earn Free Points");
	}

	/*** SET UP APPS LIST ***/
	private void setAppsList() {
		// Each row is its own map of display strings, shown as given; "+150p", for example, is the
		// reward text for the first app.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apps_name", "SC Chat");
		map.put("apps_size", "APP 65.09 MB");
		map.put("apps_price", "FREE");
		map.put("apps_pont", "+150p");
		adapter.addItem(map);

		map = new HashMap<String, String>();
		map.put("apps_name", "Kliks");
		map.put("apps_size", "APP 45.09 MB");
		map.put("apps_price", "FREE");
		map.put("apps_pont", "+100p");
		adapter.addItem(map);

		map = new HashMap<String, String>();
		map.put("apps_name", "Big 2");
		map.put("apps_size", "APP 34.09 MB");
		map.put("apps_price", "FREE");
		map.put("apps_pont", "+100p");
		adapter.addItem(map);

		map = new HashMap<String, String>();
		map.put("apps_name", "Protector");
		map.put("apps_size", "APP 66 MB");
		map.put("apps_price", "FREE");
		map.put("apps_pont", "+75p");
		adapter.addItem(map);
		
		map = new HashMap<String, String>();
		map.put("apps_name", "Share on Social Media");
		map.put("apps_size", "APP 28"+" MB");
		map.put("apps_price", "FREE");
		map.put("apps_pont", "+75p");
		adapter.addItem(map);

		// The rows are queued in the adapter first, but the adapter is attached to the list only
		// after the header has been added below.
		list = (ListView) rootview.findViewById(R.id.list_view);
		
		/************ SET UP HEADER ONLY **************/
		
		View header = inflater.inflate(R.layout.list_header, list, false);
		TextView headerTextView = (TextView) header.findViewById(R.id.textView_header);
		headerTextView.setText("Complete any offer to earn Points");
		
		// Passing false for isSelectable stops the header from reacting to taps, but it still
		// takes position 0, so the first app reaches onItemClick as position 1. It is added before
		// setAdapter, which older Android versions require.
		list.addHeaderView(header, null, false);
		
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG, "position : " + position);
				
				// The same dialog is built for every row, and position is only logged.
				final Dialog dialog = new Dialog(ownerActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// With cancelable off, the back key and taps outside the dialog do nothing, so the
				// close button is the only way to dismiss it.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.fragment_download_apps_alert_dialog);			
				ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.imageButtonClose);
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});				
				dialog.show();

			}

		});
	}

}
