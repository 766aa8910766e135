/*
 * Adapts a list of strings to rows of a list or spinner view, each row being a TextView from the
 * spinner_item layout. getView recycles rows by keeping that TextView in an Item holder stored as
 * the view's tag, so findViewById runs only when a new row is inflated.
 */
package com.cylerex.fcsocial.signup;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylerex.fcsocial.R;

import java.util.List;

public class SignUpSecondAdapter extends BaseAdapter {
	Activity mActivity;
	List<String> mItemList;
	LayoutInflater inflater;
	int pos;

	public SignUpSecondAdapter(Activity activity, List<String> data){
		mActivity = activity;
		mItemList = data;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mItemList.size();
	}

	@Override
	public Object getItem(int index) {
		return mItemList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		pos = position;
		inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Item item = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.spinner_item,parent,false);
			item = new Item();
			//get the reference of textView
			item.item = (TextView) convertView.findViewById(R.id.textViewItem);
			//set the tag
			convertView.setTag(item);
		}else {
			// A recycled row already carries its holder from an earlier inflation, so only the
			// text needs rebinding.
			item = (Item) convertView.getTag();
		}
		// ui component attributes and actions
		item.item.setText(mItemList.get(position));
		
		item.item.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Log.d("onDialogButtonClick " + pos, "onDialogButtonClick" + mItemList.get(pos));
			}
		});

		item.item.setOnTouchListener(new View.OnTouchListener() {	
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so normal click handling still
				// runs.
				return false;
			}
		});
		return convertView;
	}

	private class Item {
		TextView item;

	}
}
