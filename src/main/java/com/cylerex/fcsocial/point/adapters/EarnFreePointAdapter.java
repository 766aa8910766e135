/*
 * Backs a list of ways to earn free points, each row built from a string map with an icon, a title
 * and a point value. addItem appends a map and notifies the list. getView reuses the buy points
 * row layout and binds the map's entries to that layout's coin image and two text views. The
 * binding goes through an EarnPointViewHolder kept in the row tag.
 */
package com.cylerex.fcsocial.point.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.fcsocial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EarnFreePointAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by all instances and each constructor reassigns it.
     */
    private static LayoutInflater inflater = null;

    public ArrayList<HashMap<String, String>> vEarnPointList = null;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public EarnFreePointAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vEarnPointList = new ArrayList<HashMap<String, String>>();
    }


    public void addItem(HashMap<String, String> vEarnPointMap) {
        vEarnPointList.add(vEarnPointMap);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the item type, so all rows share one recycling pool.
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return vEarnPointList.size();
    }

    @Override
    public Object getItem(int position) {
        return vEarnPointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);


        HashMap<String, String> earnPointsMap = (HashMap<String, String>) getItem(position);

        EarnPointViewHolder earnPointViewHolder = null;

        // A row is inflated only when none is recycled, and its holder is kept in the tag so reuse
        // skips the lookups.
        if (convertView == null) {
            // Uses the same layout as the buy points rows, so the holder maps the title and value
            // onto the views that show the description and price there.
            convertView = inflater.inflate(R.layout.fragment_buy_points_row, null);
            earnPointViewHolder = new EarnPointViewHolder(convertView);
            convertView.setTag(earnPointViewHolder);

        } else {
            earnPointViewHolder = (EarnPointViewHolder) convertView.getTag();
        }


        // point_icon must hold a resource id as a decimal string; Integer.parseInt throws
        // NumberFormatException when the entry is missing or not numeric.
        earnPointViewHolder.image_viw_icon.setImageResource(Integer.parseInt(earnPointsMap.get("point_icon")));
        earnPointViewHolder.textView_title.setText(earnPointsMap.get("point_title"));
        earnPointViewHolder.textView_points.setText(earnPointsMap.get("point_value"));

        return convertView;
    }


    /**
     * Reuses the buy points row ids: the coins image becomes the icon, textView_points the title
     * and textView_dollar the value.
     */
    public static class EarnPointViewHolder {
        ImageView image_viw_icon;
        TextView textView_title;
        TextView textView_points;

        public EarnPointViewHolder(View view) {
            image_viw_icon = (ImageView) view.findViewById(R.id.image_viw_coins);
            textView_title = (TextView) view.findViewById(R.id.textView_points);
            textView_points = (TextView) view.findViewById(R.id.textView_dollar);
        }
    }

}
