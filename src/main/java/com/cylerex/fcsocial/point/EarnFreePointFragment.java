/*
 * Lists the ways to earn free points and sends a tap to the matching screen. onCreateView inflates
 * the shared list layout and builds the adapter. onActivityCreated then adds three hard-coded
 * rows, a non-selectable header and the click listener. Choosing a row replaces the content frame
 * with that row's fragment and pushes the change onto the back stack, so back returns to this
 * list.
 */
package com.cylerex.fcsocial.point;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.point.adapters.EarnFreePointAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class EarnFreePointFragment extends FcsFragment {
	
	private static final String TAG = "EarnFreePointFragment";
	
	public View rootview;
	/**** LISTVIEW *****/
	public ListView list;
	
	/**
	 * Saved in onCreateView so setPointList can inflate the header in onActivityCreated.
	 */
	LayoutInflater inflater;
	
	public EarnFreePointAdapter adapter;

	public ArrayList<HashMap<String, String>> vEarnPointList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;

		rootview = inflater.inflate(R.layout.list_activity, container, false);
		
		adapter = new EarnFreePointAdapter(ownerActivity);
		
		vEarnPointList = new ArrayList<HashMap<String, String>>();

		return rootview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpActionBar();

		setPointList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setUpActionBar() {
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().show();
		ownerActivity.getSupportActionBar().setTitle(
				"Earn Free Points");
	}

	/*** SET UP POINT LIST ***/
	private void setPointList() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("point_icon", "2131231811");
		map.put("point_title", "Download Apps");
		// point_value holds display text, so "25"+"+" becomes "25+".
		map.put("point_value", "25"+"+");
		adapter.addItem(map);

		map = new HashMap<String, String>();
		map.put("point_icon", "2131231811");
		map.put("point_title", "Invite Fren");
		map.put("point_value", "25");
		adapter.addItem(map);
		
		map = new HashMap<String, String>();
		map.put("point_icon", "2131231811");
		map.put("point_title", "Watch a Video");
		map.put("point_value", "5"+"+");
		adapter.addItem(map);

		list = (ListView)rootview.findViewById(R.id.list_view);
		
		/************ SET UP HEADER ONLY **************/
		
		View header = inflater.inflate(R.layout.list_header, list, false);
		TextView headerTextView = (TextView) header.findViewById(R.id.textView_header);
		headerTextView.setText("Easy way to get FREE Points!");
		
		// The header cannot be selected but still occupies position 0 in the click positions.
		list.addHeaderView(header, null, false);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG, "position : "+position);				
				
				// Positions count the header as 0, so 1 is "Download Apps" and 2 is "Invite Fren".
				// Position 3, "Watch a Video", falls to default and does nothing.
				switch (position) {

				case 1: {						
					// Go to download Apps Fragment
					DownloadAppsFragment mFrag = new DownloadAppsFragment();
                    // replace swaps out whatever is in content_frame and uses the fragment's class
                    // name as its tag. addToBackStack(null) lets the back key undo the
                    // transaction.
                    ownerActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, mFrag,
                            mFrag.getClass().getName()).addToBackStack(null)
                        .commit();
					
					break;
				}
					
					
				case 2:{
					// Go to Invite Fren Fragment
					
					InviteFriendFragment mFrag = new InviteFriendFragment();
                    ownerActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, mFrag,
                            mFrag.getClass().getName()).addToBackStack(null)
                        .commit();
					
					break;
				}			
				

				default:
					break;
				}
				
			}
			
		});
	}
	

}
