/*
 * Binds visited-profile rows to list items in one of two modes fixed at construction: full name,
 * visit time and photo, or a blurred name and photo with no time. Both modes prefer the nickname
 * and photo token cached in the local friend-profile table and insert the row's own values on a
 * miss, so binding a row also writes to the database. Tapping a row opens that profile in full
 * mode or shows a subscription prompt in blurred mode.
 */
package com.cylerex.fcsocial.visitedProfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.util.ArrayList;

public class VisitedProfileListRecyclerAdapter extends RecyclerView.Adapter<VisitedProfileListRecyclerAdapter.ViewHolder> {

    LayoutInflater inflater;
    /**
     * Held by reference, so whoever changes this list must call notifyDataSetChanged for the rows
     * to update.
     */
    private ArrayList<VisitedProfileItem> list;
    private Context context;
    private boolean canShowFriendsInfo;
    FcsImageLoader imageLoader;

    public VisitedProfileListRecyclerAdapter(Context context,
                                             ArrayList<VisitedProfileItem> list, boolean canShowFriendsInfo) {
        this.context = context;
        this.list = list;
        this.canShowFriendsInfo = canShowFriendsInfo;
        // The context is later cast to MainPageActivity for images and dialogs, so it must be that
        // activity or binding and clicks throw ClassCastException.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new FcsImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.visited_profile_list_item,
                null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (canShowFriendsInfo) {
            loadNormalData(holder, position);
        } else {
            loadBlurryData(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView tv_name;
        ImageView iv_image;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.iv_image = (ImageView) itemView
                    .findViewById(R.id.profilePhotoListImageView);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) when the item was removed or a layout is
            // pending, so such taps are ignored rather than indexing the list.
            if (position < 0) return;
            if (!canShowFriendsInfo) {
                ViewUtils.showSubscriptionToChatAlertDialog(context, (MainPageActivity) context);
            } else {
                ViewUtils.openFriendProfilePage(list.get(position).getUid(),
                        context, true);
            }
        }
    }

    private void loadBlurryData(ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getNickName());
        String imageLink;

        imageLink = ServerRequestHandler.getPictureLink(list.get(position).getProfileImageToken());
        // A uid already in the friend-profile table takes its stored nickname and token over the
        // row's values. Otherwise the row's nickname and token are stored with the literal string
        // "null" as the fourth argument and the current time, so the next bind of that uid takes
        // the first branch.
        if (DBRequestHandler.isFriendProfileInserted(list.get(position).getUid())) {
            holder.tv_name.setText(DBRequestHandler.getFriendProfileNN(list.get(position).getUid()));
            imageLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(list.get(position).getUid()));
        } else {
            DBRequestHandler.insertFriendProfile(list.get(position).getUid(), list.get(position).getNickName(),
                    list.get(position).getProfileImageToken(), "null", TaskUtils.getCurrentSystemTime());
        }

        // Blurring is applied after the name is final, whichever branch set it; tv_time is left
        // untouched in this mode.
        ViewUtils.blurTextInTextView(holder.tv_name);
        imageLoader.displayBlurryImage((MainPageActivity) context, imageLink, holder.iv_image, null);
    }

    private void loadNormalData(ViewHolder holder, int position) {

        holder.tv_name.setText(list.get(position).getNickName());
        // Only full mode fills in the visit time.
        holder.tv_time.setText(TaskUtils.formatDate("d-MMM h.mma", list.get(position).getTime()));

        String imageLink;
        imageLink = ServerRequestHandler.getPictureLink(list.get(position).getProfileImageToken());

        // Same cache lookup and insert as in loadBlurryData, so a row shows the same name and
        // photo source in either mode.
        if (DBRequestHandler.isFriendProfileInserted(list.get(position).getUid())) {
            holder.tv_name.setText(DBRequestHandler.getFriendProfileNN(list.get(position).getUid()));
            imageLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(list.get(position).getUid()));
        } else {
            DBRequestHandler.insertFriendProfile(list.get(position).getUid(), list.get(position).getNickName(),
                    list.get(position).getProfileImageToken(), "null", TaskUtils.getCurrentSystemTime());
        }
        imageLoader.displayImage((MainPageActivity) context, imageLink, holder.iv_image);

    }
}
