/*
 * Array adapter that turns each Point into a single line of redemption-history text.
 */
package com.cylerex.fcsocial.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.Point;

public class PointHistoryAdapter extends ArrayAdapter<Point>{
    
    public PointHistoryAdapter(Context context, int resource)
    {
        // The resource is passed to ArrayAdapter, but getView below inflates
        // point_history_list_row itself.
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The row text joins the item's earned amount and date; an amount of 50, for example,
        // gives "50 points has been redeemed successfully on " followed by the date.
        View v = inflater.inflate(R.layout.point_history_list_row, null);
        
       ((TextView) v.findViewById(R.id.pointHistoryTextView)).setText(""+getItem(position).getEarnedAmount()+" points has been redeemed successfully on "+getItem(position).getEarnedDate());
        return v;
    }

}
