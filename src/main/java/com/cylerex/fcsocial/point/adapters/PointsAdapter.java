/*
 * Shows a list whose first row is a non-clickable header with its own layout, and every other row
 * a plain line of text. getView picks the layout by position. isEnabled and areAllItemsEnabled
 * together keep the header from being selected.
 */
package com.cylerex.fcsocial.point.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylerex.fcsocial.R;

import java.util.List;

public class PointsAdapter extends ArrayAdapter {

    int resourceId;
    List items;
    /**
     * Created on the first getView from the adapter's context.
     */
    LayoutInflater inflater;

    public PointsAdapter(Context context, int Resource, List objects) {
        super(context, Resource, objects);
        resourceId = Resource;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Row 0 inflates a fresh header every time, so the layout's built-in text is read
        // unchanged and the item's string is appended after a space. Layout text "Total" with item
        // 120 gives "Total 120".
        if (position == 0) {
            convertView = inflater.inflate(R.layout.point_list_row, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textViewRow1);
            String textValue = textView.getText().toString();
            textView.setText(textValue + " " + items.get(position).toString());
        } else {
            convertView = inflater.inflate(R.layout.point_list_row_2, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textViewRow2);
            textView.setText(items.get(position).toString());
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }
}
