/*
 * Backs a list view of blocked users. Each row shows a name, an age, a circular profile photo
 * loaded with Glide and a delete icon. Rows are recycled through a Holder stored as the row's tag.
 * Tapping delete does not touch the list; it sends a local UNBLOCK_USER_BROADCAST carrying that
 * row's uid, and the receiver decides what to do.
 */
package com.cylerex.fcsocial.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.utils.ServerRequestHandler;

import java.util.List;

public class BlockUserListAdapter extends BaseAdapter implements View.OnClickListener{
    private final Activity mContext ;
    LayoutInflater inflater;
  List<BlockList.BlockUser> ITEMS ;

    /**
     * The adapter keeps the caller's list reference, so later changes to that list show up in
     * getCount and getView.
     */
    public BlockUserListAdapter(Activity context, List<BlockList.BlockUser> ITEMS) {
        mContext = context;
        this.ITEMS = ITEMS;
    }


    @Override
    public int getCount() {
        return ITEMS.size();
    }

    @Override
    public Object getItem(int position) {
        return ITEMS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when an item before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched lazily on the first row and then kept for later calls.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_layout, null);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.item_age);
            holder.ivwprofilePicture = (ImageView) convertView.findViewById(R.id.profilePhotoListImageView);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.item_delete);
            // One listener, this adapter, serves every row's delete icon; onClick tells rows apart
            // by the uid tag, not by the view.
            holder.ivDelete.setOnClickListener(this);

            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

            // Recycled rows must carry the uid of the user they now show.
            holder.ivDelete.setTag(ITEMS.get(position).uid);

            Log.d("Adapter block"," Age: "+ITEMS.get(position).age);
            Log.d("Adapter block"," Age: "+ITEMS.get(position).imageURL);
            // A trailing comma is added to the name, e.g. a name becomes that name followed by ","
            // so it runs into the age text.
            holder.tvName.setText(ITEMS.get(position).name+",");
            // An age of 0 or below shows "19"; an age of 25 shows "25".
            String age = ITEMS.get(position).age>0?ITEMS.get(position).age+"" : "19";
            holder.tvAge.setText(age);
            // Glide gets the application context. The stored image path is turned into a full link
            // by getPictureLink, and the placeholder shows until loading finishes.
            Glide.with(mContext.getApplicationContext())
                    .load(ServerRequestHandler.getPictureLink(ITEMS.get(position).imageURL))
                    .placeholder(R.drawable.mepagedefault)
                    .circleCrop()
                    .into(holder.ivwprofilePicture);

        return convertView;
    }
    class Holder {
        TextView tvName;
        ImageView ivwprofilePicture;
        ImageView ivDelete;
        TextView tvAge;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_delete) {
            // This is the uid that getView last tagged onto this recycled icon.
            String uid = (String) v.getTag();
            Intent intent = new Intent("com.cylerex.fcsocial.UNBLOCK_USER_BROADCAST");
            intent.putExtra("uid",uid);
            // A LocalBroadcastManager broadcast stays inside the app process.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
