/*
 * Backs a list of purchasable point packages, each row showing a description and a dollar price.
 * Callers fill buyPoints through addItem, addSeparatorItem or addAll, and each of these notifies
 * the list so it redraws. The list then calls getCount, getItemViewType and getView for each
 * position. Separator positions are kept in a sorted set beside the list and matched by index.
 * getView fills a recycled row through a PointViewHolder stored in the row's tag.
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
import com.cylerex.fcsocial.common.BuyPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class BuyPointAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance and each constructor reassigns it.
     */
    private static LayoutInflater inflater = null;

    public ArrayList<BuyPoint> buyPoints = new ArrayList<>();

    /**
     * Holds indexes into buyPoints that were added as separators; getItemViewType checks
     * membership here.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public BuyPointAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final BuyPoint item) {
        buyPoints.add(item);
        notifyDataSetChanged();
    }

    public void addSeparatorItem(final BuyPoint item) {
        // The item is appended first so that the recorded index, size minus one, points at it;
        // with two earlier items the set gets 2.
        buyPoints.add(item);
        // save separator position
        mSeparatorsSet.add(buyPoints.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
       return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list keep separate recycling pools, so a view made for one type is not
        // handed back for the other.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return buyPoints.size();
    }

    @Override
    public BuyPoint getItem(int position) {
        return buyPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);

        BuyPoint buyPoint = getItem(position);

        PointViewHolder pointViewHolder;

        // A row is inflated only when the list has none to recycle; the holder goes in the tag so
        // reuse skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_buy_points_row, null);
            pointViewHolder = new PointViewHolder(convertView);
            convertView.setTag(pointViewHolder);

        } else {
            pointViewHolder = (PointViewHolder) convertView.getTag();
        }

        // The quoted $ is a literal prefix and 0.00 forces one integer digit and two decimals, so
        // 4.5 shows as $4.50 and 0.99 as $0.99.
        DecimalFormat df = new DecimalFormat("'$'0.00");
        pointViewHolder.textView_points.setText(buyPoint.getPointDescription());
        pointViewHolder.textView_dollar.setText(df.format(buyPoint.getPointPrice()));

        return convertView;
    }

    /**
     * Replaces the contents instead of appending; addItem is the appending path.
     */
    public void addAll(List<BuyPoint> buyPointList) {
        buyPoints.clear();
        buyPoints.addAll(buyPointList);
        notifyDataSetChanged();
    }




    /**
     * Caches the row's child views, found once per inflated row.
     */
    public static class PointViewHolder {

        ImageView image_viw_coins;
        TextView textView_points;
        TextView textView_dollar;

        public PointViewHolder(View view) {
            image_viw_coins = (ImageView) view.findViewById(R.id.image_viw_coins);
            textView_points = (TextView) view.findViewById(R.id.textView_points);
            textView_dollar = (TextView) view.findViewById(R.id.textView_dollar);
        }
    }


}
