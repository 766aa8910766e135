/*
 * Binds DrawerItem rows into one row layout for the options list, with no header. Unlike the
 * drawer adapter, it highlights a row by the item's own isSelected flag, not by a stored selected
 * index. The count is always blank and invisible. Clicks pass the adapter position to
 * onMoreDrawerItemClick.
 */
package com.cylerex.fcsocial.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.OnDrawerItemClickListener;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.List;

public class MoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<DrawerItem> drawerItemList;
    Context context;
    LayoutInflater inflater;

    private OnDrawerItemClickListener itemClickListener;

    public MoreRecyclerAdapter(Context context, List<DrawerItem> drawerItemList, OnDrawerItemClickListener itemClickListener){
        this.context = context;
        this.drawerItemList = drawerItemList;
        // The inflater is obtained once from the given context and reused for every row.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view ;
        // Every row uses more_recycler_row, whatever the view type.
        view = inflater.inflate(R.layout.more_recycler_row,parent,false);
        viewHolder = new RowPageNameViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos){
        if(holder instanceof RowPageNameViewHolder)
        {
            viewPageNameRow((RowPageNameViewHolder)holder, pos);
        }

    }

    private void viewPageNameRow(RowPageNameViewHolder rowPageNameViewHolder, int pos) {
        TaskUtils.getNavigationDrawerSelectedItem(context);
        rowPageNameViewHolder.itemName.setText(drawerItemList.get(pos).getItemName());
        // isSelected() is unboxed here, so an item whose flag was set to null throws a
        // NullPointerException when bound. A true flag gives call_red text and getIconResID2(); a
        // false flag gives black text and getIconResID().
        rowPageNameViewHolder.itemName.setTextColor(context.getResources().getColor((drawerItemList.get(pos).isSelected() ? R.color.call_red : R.color.black)));

        // The count is cleared and made INVISIBLE for every row, so the space it takes stays in
        // the layout.
        rowPageNameViewHolder.count.setText("");

        rowPageNameViewHolder.itemIcon.setImageResource((drawerItemList.get(pos).isSelected() ? drawerItemList.get(pos).getIconResID2()  :  drawerItemList.get(pos).getIconResID()));

        rowPageNameViewHolder.count.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }






    private class RowPageNameViewHolder extends RecyclerView.ViewHolder{
        TextView itemName, count;
        ImageView itemIcon;
        RelativeLayout itemLayout;
        public RowPageNameViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position may be RecyclerView.NO_POSITION during an adapter update, and
                    // it reaches the listener unchanged.
                    itemClickListener.onMoreDrawerItemClick(getAdapterPosition());
                }
            });


            itemName = (TextView)itemView.findViewById(R.id.tvItemName);
            count = (TextView)itemView.findViewById(R.id.tvCount);
            itemIcon = (ImageView)itemView.findViewById(R.id.friendProfileImageView);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.reativeLayoutItem);

        }
    }

}
