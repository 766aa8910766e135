/*
 * Backs a list widget with interest items, one row each, showing the item's name and a radio
 * button checked from the item's selected flag. The list is held by reference, so the rows reflect
 * its contents at the time each row is bound. The inflater is created on the first getView call,
 * and each item's id is simply its position.
 */
package com.cylerex.fcsocial.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.profile.commons.Interests;

import java.util.List;

public class InterestSelectionAdapter extends BaseAdapter {
    Context context;
    List<Interests.InterestItem> items;
    private LayoutInflater inflater;

    public InterestSelectionAdapter(Context context, List<Interests.InterestItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {


        // The inflater is fetched from the context once and cached; later calls reuse it.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row already has the layout, so inflation happens only when none is supplied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.interest_selection_list_row, null);

        TextView interestName = convertView.findViewById(R.id.textViewInterestName);
        interestName.setText(items.get(pos).getName());

        RadioButton radioButton = convertView.findViewById(R.id.radioButtonInterest);
        // The checked state is set on every bind, so a recycled row does not keep the previous
        // item's selection.
        radioButton.setChecked(items.get(pos).isSelected());

        return convertView;
    }
}
