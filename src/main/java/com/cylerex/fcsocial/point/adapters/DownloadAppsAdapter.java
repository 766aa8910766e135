/*
 * Backs a list of downloadable apps, where each row is a string map read by fixed keys. addItem
 * appends a map and notifies the list. getView then looks up the map for a position and copies its
 * name, size, price and point entries into the recycled row's text views. It does this through an
 * AppsViewHolder stored in the row tag, and every position reports the same view type.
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

public class DownloadAppsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by all instances and each constructor reassigns it.
     */
    private static LayoutInflater inflater = null;

    /**
     * Each map is read with the keys apps_name, apps_size, apps_price and apps_pont. A missing key
     * makes get return null, which is passed straight to setText.
     */
    public ArrayList<HashMap<String, String>> vAppsList = null;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public DownloadAppsAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vAppsList = new ArrayList<HashMap<String, String>>();
    }

    public void addItem(HashMap<String, String> appData) {
        vAppsList.add(appData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the item type, so one recycling pool serves every row even though
        // getViewTypeCount reports two.
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return vAppsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Declared as Object, so getView casts the result back to the map type.
        return vAppsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        HashMap<String, String> data = (HashMap<String, String>) getItem(position);

        AppsViewHolder appsViewHolder;

        // A row is inflated only when nothing can be recycled, and the holder is kept in the tag
        // for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_download_apps_row, null);
            appsViewHolder = new AppsViewHolder(convertView);
            convertView.setTag(appsViewHolder);

        } else {
            appsViewHolder = (AppsViewHolder) convertView.getTag();
        }

        // Keys are read exactly as written, including apps_pont for the point count.
        appsViewHolder.textViewAppsName.setText(data.get("apps_name"));
        appsViewHolder.textViewAppsSize.setText(data.get("apps_size"));
        appsViewHolder.textViewAppsPrice.setText(data.get("apps_price"));
        appsViewHolder.textViewAppsPoint.setText(data.get("apps_pont"));

        return convertView;
    }



    /**
     * Holds the row views found once per inflated row; an id absent from
     * fragment_download_apps_row leaves its field null.
     */
    public static class AppsViewHolder {
        ImageView imageView;
        TextView textViewAppsName;
        TextView textViewAppsSize;
        TextView textViewAppsPrice;
        TextView textViewAppsDesc;
        TextView textViewAppsPoint;

        public AppsViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textViewAppsName = (TextView) view.findViewById(R.id.textViewAppsName);
            textViewAppsSize = (TextView) view.findViewById(R.id.textViewAppsSize);
            textViewAppsPrice = (TextView) view.findViewById(R.id.textViewAppsPrice);
            textViewAppsDesc = (TextView) view.findViewById(R.id.textViewAppsDesc);
            textViewAppsPoint = (TextView) view.findViewById(R.id.textViewAppsPoint);
        }
    }
}
