/*
 * Binds a list of DrawerItem into a RecyclerView, with position 0 drawn as the profile header and
 * every other position drawn as a page row. Header binding turns the stored picture values into
 * links with ServerRequestHandler and loads them with FcsImageLoader. Page rows compare their
 * position with the selected index that TaskUtils reads for this activity, and pick the text color
 * and icon from that. Clicks on any row, header included, pass the adapter position to the same
 * OnDrawerItemClickListener.
 */
package com.cylerex.fcsocial.drawer;

import android.app.Activity;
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
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.List;

/**
 * Adapter for a RecyclerView that inserts items from a List of {@link DrawerItem}
 * into it.
 */
public class DrawerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: getItemViewType returns ROW_USER_INFO for position 0 and ROW_PAGE_NAMES for
     * every other position.
     */
    private static final int ROW_USER_INFO = 0;
    private static final int ROW_PAGE_NAMES = 1;
    private static final int ROW_PAGE_FOOTER = 2;
    /**
     * The caller's list is kept by reference and indexed by adapter position, so item 0 must be
     * the header item; changes made to it need a notify call to show.
     */
    List<DrawerItem> drawerItemList;
    Activity context;
    LayoutInflater inflater;
    View dividerView;
    private OnDrawerItemClickListener itemClickListener;
    /**
     * One loader per adapter serves both header images.
     */
    private FcsImageLoader imageLoader = new FcsImageLoader();

    /**
     * @param context           Activity's context
     * @param drawerItemList    Data list of the drawer items
     * @param itemClickListener Object of {@link OnDrawerItemClickListener}, to handle click on a recyclerview item
     */
    public DrawerRecyclerAdapter(Activity context, List<DrawerItem> drawerItemList,
                                 OnDrawerItemClickListener itemClickListener) {
        this.context = context;
        this.drawerItemList = drawerItemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Both page-row layouts use RowPageNameViewHolder, so onBindViewHolder treats them the
        // same way and only the inflated layout differs.
        if (viewType == ROW_USER_INFO) {
            view = inflater.inflate(R.layout.navigation_drawer_row_profile_view, parent, false);
            viewHolder = new RowUserInfoViewHolder(view);
        } else if (viewType == ROW_PAGE_FOOTER) {
            view = inflater.inflate(R.layout.navigation_drawer_row_3, parent, false);
            viewHolder = new RowPageNameViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.navigation_drawer_row_2, parent, false);
            viewHolder = new RowPageNameViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Dispatch uses the holder's class, not the view type, so any non-header holder goes
        // through viewPageNameRow.
        if (holder instanceof RowUserInfoViewHolder) {
            viewUserInfoRow((RowUserInfoViewHolder) holder, pos);
        } else {
            viewPageNameRow((RowPageNameViewHolder) holder, pos);
        }
    }

    /**
     * Binds a page name row of the navigation drawer; the second row is hidden for male users
     *
     * @param rowPageNameViewHolder {@link DrawerRecyclerAdapter.RowPageNameViewHolder}
     * @param pos                position of the item in the List
     */
    private void viewPageNameRow(RowPageNameViewHolder rowPageNameViewHolder, int pos) {
        // For a male user, position 1 has its name, count and icon set to GONE, and binding stops
        // there. Holders are recycled, so the VISIBLE calls below and the count visibility set
        // later undo this when the same holder is bound to another position.
        if (pos == 1 && TaskUtils.is_logegdIn_user_male(context)) {
            rowPageNameViewHolder.itemName.setVisibility(View.GONE);
            rowPageNameViewHolder.count.setVisibility(View.GONE);
            rowPageNameViewHolder.itemIcon.setVisibility(View.GONE);
            return;
        }
        rowPageNameViewHolder.itemView.setVisibility(View.VISIBLE);
        rowPageNameViewHolder.itemName.setVisibility(View.VISIBLE);
        rowPageNameViewHolder.itemIcon.setVisibility(View.VISIBLE);

        // For example, with a stored selection of 3, row 3 gets call_red text and getIconResID2(),
        // while every other row gets black text and getIconResID().
        int selectedItemInDrawer = TaskUtils.getNavigationDrawerSelectedItem(context);

        rowPageNameViewHolder.itemName.setText(drawerItemList.get(pos).getItemName());
        rowPageNameViewHolder.itemName.setTextColor(context.getResources().getColor((selectedItemInDrawer == pos ?
                R.color.call_red : R.color.black)));
        rowPageNameViewHolder.count.setText(drawerItemList.get(pos).getCount());

        rowPageNameViewHolder.itemIcon.setImageResource((selectedItemInDrawer == pos ? drawerItemList.get(pos).getIconResID2()
                :
                drawerItemList.get(pos).getIconResID()));

        // The count is hidden only when it is exactly the empty string, and INVISIBLE keeps its
        // space in the row; a null count fails the equals check and stays VISIBLE.
        rowPageNameViewHolder.count.setVisibility("".equals(drawerItemList.get(pos).getCount()) ? View.INVISIBLE : View.VISIBLE);

        // A layout without R.id.dividerOfItem leaves this view null, so the check is needed. Only
        // position 7 shows a divider.
        if (rowPageNameViewHolder.dividerView != null) {
            if (pos == 7) {
                rowPageNameViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                rowPageNameViewHolder.dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the header of the Navigation drawer
     * Shows the profile image, background image, Name and Email
     */
    private void viewUserInfoRow(RowUserInfoViewHolder rowUserInfoViewHolder, int pos) {
        rowUserInfoViewHolder.nameAge.setText(drawerItemList.get(pos).getPersonNameAge());
        rowUserInfoViewHolder.email.setText(drawerItemList.get(pos).getEmail());
        // When no link results, the image view keeps the drawable it already shows, and no loader
        // call is made.
        String profilePictureLink = ServerRequestHandler.getPictureLink(drawerItemList.get(pos).getProPic());

        if (TaskUtils.isNotEmpty(profilePictureLink)) {
            imageLoader.displayImage(context, profilePictureLink, rowUserInfoViewHolder.proPic);
        } else {
            rowUserInfoViewHolder.proPic.setImageDrawable(rowUserInfoViewHolder.proPic.getDrawable());
        }

        String coverPictureLink = ServerRequestHandler.getPictureLink(drawerItemList.get(pos).getBackground());
        if (TaskUtils.isNotEmpty(coverPictureLink)) {
            imageLoader.displayImage(context, coverPictureLink, rowUserInfoViewHolder.coverPic);
        } else {
            // With no cover link, the bundled sample_10 image is used instead.
            rowUserInfoViewHolder.coverPic.setImageResource(R.drawable.sample_10);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header row at position 0.
        return drawerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return ROW_USER_INFO;

        return ROW_PAGE_NAMES;
    }


    /**
     * Viewholder class of header of the Navigation Drawer
     */
    private class RowUserInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameAge,email;
        ImageView proPic;
        ImageView coverPic;
        RelativeLayout headerLayout;

        /**
         * Constructor
         *
         * @param itemView the row view of the Header
         */
        public RowUserInfoViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be RecyclerView.NO_POSITION while the item is being
                    // removed or the adapter is updating, and that value goes to the listener as
                    // is.
                    itemClickListener.onDrawerItemClick(getAdapterPosition());
                }
            });

            nameAge = (TextView) itemView.findViewById(R.id.tvDrwerName);
            email = (TextView) itemView.findViewById(R.id.tvDrwerEmail);
            proPic = (ImageView) itemView.findViewById(R.id.imageViewProfilePicDrawer);
            coverPic = (ImageView) itemView.findViewById(R.id.ivDrwerPicBack);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutHeader);

        }
    }

    /**
     * Viewholder class of detail items of the Navigation Drawer
     */
    private class RowPageNameViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, count;
        View dividerView;
        ImageView itemIcon;
        RelativeLayout itemLayout;

        /**
         * Constructor
         *
         * @param itemView the row view
         */
        public RowPageNameViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page rows report their position to the same callback the header uses, so the
                    // listener tells the two apart by index.
                    itemClickListener.onDrawerItemClick(getAdapterPosition());
                }
            });

            itemName = (TextView) itemView.findViewById(R.id.tvItemName);
            // This stays null when the inflated layout has no divider, which viewPageNameRow
            // checks for.
            dividerView = itemView.findViewById(R.id.dividerOfItem);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            itemIcon = (ImageView) itemView.findViewById(R.id.friendProfileImageView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.reativeLayoutItem);

        }
    }

}
