/*
 * Shows each EditDeleteItem as a row with an icon and a name, inflating the shout_edit_row layout
 * and filling it from the item at the requested position.
 */
package com.cylerex.fcsocial.profile.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.fcsocial.R;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter{

	/**
	 * The same list that is handed to the superclass; getView reads each row's icon and label from
	 * it by position.
	 */
	List<EditDeleteItem> items;

	
	
	public SpinnerArrayAdapter(Context context, int resource,
			List<EditDeleteItem> items) {
		super(context, resource, items);
		this.items = items;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a new row on every call instead of reusing convertView, with no parent as root.
		View v = vi.inflate(R.layout.shout_edit_row, null);
		
		ImageView ivItemImage = (ImageView) v.findViewById(R.id.ivItemImage); 
		TextView tvItemName = (TextView) v.findViewById(R.id.tvItemName); 
		
		
		// position must lie within items, and imgRes must be a valid drawable resource id.
		ivItemImage.setImageResource(items.get(position).imgRes);
		tvItemName.setText(items.get(position).name);
		
		return v;
	}
	
	
}
