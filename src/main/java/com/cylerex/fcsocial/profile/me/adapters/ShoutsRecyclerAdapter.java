/*
 * Shows a feed of shouts in a RecyclerView, mixed with placeholder rows for a header, a loading
 * spinner, a "no shout posted" message and ad slots. The item list holds Shout objects and
 * RecyclerViewDummyItem markers. getItemViewType maps each item to a SHOUTS_ROW_TYPE ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the holder to a show
 * method. addShouts takes each shout either from the local database or from a server details task,
 * and updateList then replaces or appends it by id. Deletion needs setToDeletePosition before
 * processShoutDeletion, and the context must be a MainPageActivity, since it is cast to one
 * throughout.
 */
package com.cylerex.fcsocial.profile.me.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.common.AsyncTaskResultHandler;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.GetShoutDetailsTask;
import com.cylerex.fcsocial.common.ImagePagerFragment;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.OnDrawerItemClickListener;
import com.cylerex.fcsocial.common.RecyclerViewDummyItem;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.profile.shout.ShoutEditFragment;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.shout.ShoutCommentsFragment;
import com.cylerex.fcsocial.shout.ShoutsFragment;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.GetShoutDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoutsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag passed to every Log call in this adapter, including those inside the inner task classes.
     */
    private static final String TAG = "ShoutsRecyclerAdapter";
    /**
     * Static, so the count is shared by every adapter instance and lasts for the process. Image
     * taps on the public feed raise it, and every third tap (counts 3, 6, 9…) shows an
     * interstitial ad.
     */
    private static int publicAlbumImageViewCounter;
    /**
     * Same role as publicAlbumImageViewCounter, but raised only when inUserProfilePage is true.
     * The two counts advance independently.
     */
    private static int personalAlbumImageViewCounter;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * One loader serves both the profile pictures and the shout images, and it always receives the
     * context cast to MainPageActivity.
     */
    FcsImageLoader imageLoader;
    /**
     * Comes from casting the context in the constructor. initViewProfile uses it to switch the
     * drawer to the ME item.
     */
    OnDrawerItemClickListener itemClickListener;
    /**
     * The constructor sets this to 0, and getItemViewType only returns AD_VIEW when it is above 0.
     * While it stays 0, no position is ever turned into an ad row.
     */
    int postCountToViewAd;
    /**
     * Holds Shout rows and RecyclerViewDummyItem markers together. Its indexes are the adapter
     * positions, so any change to it must be followed by a notify call.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    /**
     * Only stored and returned by its getter and setter; nothing in this adapter reads it.
     */
    private boolean isNoShoutFound = false;
    /**
     * Decides how a non-header dummy item renders: true gives the spinner row and false gives the
     * "no shout posted" row. The dummy item's own stored type is ignored unless it is
     * EMPTY_HEADER.
     */
    private boolean isLoading = false;
    /**
     * Set by deleteShout before the confirmation dialog opens and read back by
     * processShoutDeletion once the user confirms. It stays null until the first delete request.
     */
    private Integer toDeletePosition;

    /**
     * When true, index 0 is skipped in the id search, profile-picture taps are not wired, and
     * image taps count toward the personal-album ad counter.
     */
    private boolean inUserProfilePage = false;

    /**
     * The loader markers are kept so that remove(Object) can take out exactly the instance that
     * was added, wherever it has moved to in the list.
     */
    private RecyclerViewDummyItem topLoaderItem;
    private RecyclerViewDummyItem bottomItem;
    private Activity activity;
    /**
     * Read only by configureEmptyHeader, which adds a header row only while this is true.
     */
    private boolean emptyHeaderNeeded;
    /**
     * Holds the most recently started details task. Each getShoutDetailFromServer call overwrites
     * it.
     */
    private GetShoutDetailsTask getShoutDetailsTask;
    private Integer scrollToPosition;
    /**
     * The context must be a MainPageActivity, or the cast to the drawer listener throws a
     * ClassCastException at construction.
     */
    public ShoutsRecyclerAdapter(Context context, Activity activity,
                                 boolean inUserProfilePage) {
        this.context = context;
        this.activity = activity;
        this.inUserProfilePage = inUserProfilePage;
        itemClickListener = (MainPageActivity) context;
        postCountToViewAd = 0;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isNoShoutFound() {
        return isNoShoutFound;
    }

    public void setIsNoShoutFound(boolean isNoShoutFound) {
        this.isNoShoutFound = isNoShoutFound;
    }

    public void setEmptyHeaderNeeded(boolean emptyHeaderNeeded) {
        this.emptyHeaderNeeded = emptyHeaderNeeded;
    }

    /**
     * The old list is emptied and then replaced by a new one. The loader fields still point to
     * their markers, but those markers are no longer in the list, so removing them later changes
     * nothing.
     */
    public void clearShouts() {
        mRecyclerViewItems.clear();
        mRecyclerViewItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when position is outside the list, for example -1 or a
     * value equal to the size.
     */
    public Object getCurrentItem(int position) {
        try {
            return mRecyclerViewItems.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dummy-item check comes first, so a marker never becomes an ad row. For a real shout, a
     * position that is an exact multiple of postCountToViewAd becomes AD_VIEW even though a Shout
     * sits there. With a value of 5, positions 5 and 10 are ads and position 0 never is.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = mRecyclerViewItems.get(position);
        if (item instanceof RecyclerViewDummyItem) {
            if (((RecyclerViewDummyItem) item).getItemType() == SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal()) {
                return SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal();
            }
            return getRowViewTypeForEmptyItem();
        } else if(position > 0 && postCountToViewAd > 0 && position % postCountToViewAd == 0) {
            return SHOUTS_ROW_TYPE.AD_VIEW.ordinal();
        } else {
            return SHOUTS_ROW_TYPE.SHOUT.ordinal();
        }
    }

    /**
     * One RecyclerViewDummyItem can flip between spinner and message on the next bind, purely by
     * changing isLoading.
     */
    private int getRowViewTypeForEmptyItem() {
        if (isLoading) {
            return SHOUTS_ROW_TYPE.LOADING.ordinal();
        } else {
            return SHOUTS_ROW_TYPE.NO_SHOUT_POSTED.ordinal();
        }
    }

    /**
     * Each SHOUTS_ROW_TYPE ordinal has its own layout and holder class. The holder class chosen
     * here is what onBindViewHolder later checks with instanceof.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SHOUTS_ROW_TYPE.LOADING.ordinal()) {
            View view = layoutInflater.inflate(R.layout.loading_view_layout, parent, false);
            viewHolder = new ProgressHolder(view);
        } else if (viewType == SHOUTS_ROW_TYPE.NO_SHOUT_POSTED.ordinal()) {
            View view = layoutInflater.inflate(R.layout.no_shout_view, parent, false);
            viewHolder = new NoShoutPostedHolder(view);
        } else  if (viewType == SHOUTS_ROW_TYPE.AD_VIEW.ordinal()) {
            View view = layoutInflater.inflate(R.layout.shout_list_row_ad_item, parent, false);
            viewHolder = new ShoutAdViewHolder(view);
        } else  if (viewType == SHOUTS_ROW_TYPE.SHOUT.ordinal()) {
            View view = layoutInflater.inflate(R.layout.shout_list_row_card_item, parent, false);
            viewHolder = new ShoutItemViewHolder(view);
        } else if (viewType == SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal()) {
            View view = layoutInflater.inflate(R.layout.view_header_placeholder, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * HeaderViewHolder matches none of these branches, so a header row is never bound and keeps
     * its inflated placeholder layout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressHolder) {
            showProgressLoader((ProgressHolder) holder);
        } else if (holder instanceof NoShoutPostedHolder) {
            showNoShoutPostedView((NoShoutPostedHolder) holder);
        } else if (holder instanceof ShoutAdViewHolder) {
            showAdItem((ShoutAdViewHolder) holder, position);
        } else if (holder instanceof ShoutsRecyclerAdapter.ShoutItemViewHolder) {
            showShoutItem((ShoutsRecyclerAdapter.ShoutItemViewHolder) holder, position);
        }
    }

    private void showAdItem(ShoutAdViewHolder holder, int position) {

    }

    /**
     * The same text resource is set on every bind, whatever the reason the list is empty.
     */
    private void showNoShoutPostedView(NoShoutPostedHolder holder) {
        holder.textView.setText(context.getString(R.string.no_shout_posted));
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    interface ShoutLoadedCallback {
        void shoutLoaded();
    }

    /**
     * Ordinals serve both as RecyclerView view-type ints and as the item type stored in
     * RecyclerViewDummyItem. Reordering the constants changes those ints, but every comparison
     * goes through ordinal(), so they stay consistent with each other.
     */
    private enum SHOUTS_ROW_TYPE {
        LOADING, NO_SHOUT_POSTED, SHOUT, EMPTY_HEADER, AD_VIEW
    }

    /**
     * The progress bar spins with no fixed end, because a loader row has no measurable progress.
     */
    private void showProgressLoader(ProgressHolder holder) {
        holder.progressBar.setIndeterminate(true);
    }

    public Integer getToDeletePosition() {
        return toDeletePosition;
    }

    public void setToDeletePosition(Integer toDeletePosition) {
        this.toDeletePosition = toDeletePosition;
    }

    /**
     * Assumes the item at position is a Shout; a dummy item here would throw a ClassCastException.
     * The row is filled in order: placeholder check, owner, text, time, image, ownership-specific
     * controls, and finally the like, hug and comment buttons.
     */
    public void showShoutItem(ShoutItemViewHolder holder, final int position) {
        final Shout currentShout = (Shout) mRecyclerViewItems.get(position);
        // An empty post time marks a shout whose details have not been loaded yet. Such a row is
        // blanked and shows the profile spinner until updateList brings in the full record.
        if (shoutDetailNotExist(currentShout)) {
            showEmptyView(holder);
            showLoadingShoutDetailView(holder, true);
            return;
        } else {
            showLoadingShoutDetailView(holder, false);
        }
        final User shoutOwner = currentShout.getUserProfile();
        // A missing owner leaves the row blank. It returns before any click listeners are set, so
        // a recycled holder keeps whatever listeners it had before.
        if (shoutOwner == null) {
            showEmptyView(holder);
            return;
        }
        setUserProfile(holder, shoutOwner);

        // Backslashes are stripped before the emptiness test, so text made only of backslashes
        // hides the text view.
        String shoutText = TaskUtils.removeBackslashFromString(currentShout.getText());
        if (TaskUtils.isEmpty(shoutText)) {
            holder.shoutText.setVisibility(View.GONE);
        } else {
            holder.shoutText.setVisibility(View.VISIBLE);
            holder.shoutText.setText(shoutText);
        }

        Log.d(TAG, "currentShout.getPostTime()= " + currentShout.getPostTime());
        // The post time must be a numeric string. Anything else throws NumberFormatException here,
        // since only the empty case was screened out above.
        long post_time = Long.parseLong(currentShout.getPostTime());
        String string_time = TaskUtils.getTimeDifferenceFromNow(context, post_time);
        holder.shoutTimeTextView.setText(string_time);

        String shoutImageValue = currentShout.getImageURL();
        if (!TaskUtils.isEmpty(shoutImageValue)) {
            holder.shoutLoadingView.setVisibility(View.GONE);
            holder.shoutImageView.setVisibility(View.VISIBLE);
            // The drawable is cleared before the async load, so a recycled holder does not show
            // the previous shout's image while the new one arrives.
            holder.shoutImageView.setImageDrawable(null);
            holder.shoutImageFullscreenIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage((MainPageActivity) context, shoutImageValue, holder.shoutImageView,
                    holder.shoutLoadingView);
            initImageClickListener(holder.shoutImageView, shoutImageValue);
        } else {
            holder.shoutLoadingView.setVisibility(View.GONE);
            holder.shoutImageView.setVisibility(View.GONE);
            holder.shoutImageFullscreenIcon.setVisibility(View.GONE);
        }
        Log.d(TAG, "shoutOwner getEmail()= " + shoutOwner.getEmail());
        String otherEmail = currentShout.getUserId();

        // The poster sees the edit and delete controls and the overflow popup instead of chat and
        // hide. INVISIBLE keeps the button's space in the layout, whereas GONE would shift
        // neighbouring views.
        if (TaskUtils.isLoggedInUserEmail(otherEmail)) {
            holder.editDeleteView.setVisibility(View.VISIBLE);
            holder.layoutStartChat.setVisibility(View.GONE);
            holder.btnShoutHide.setVisibility(View.INVISIBLE);
            holder.btnShoutAdminPin.setVisibility(View.INVISIBLE);
            initPopupView(position, holder);
            initShoutDeleteView(position, holder);
            initShoutEditView(position, holder);

            // A shout_type of 1 shows the pin icon whoever posted it; other values hide it.
            if (currentShout.getShout_type() == 1) {
                holder.btnShoutAdminPin.setVisibility(View.VISIBLE);
            }

        } else {
            // For another user's shout, type 1 shows the pin and offers no hide menu, while every
            // other type gets the hide/report menu. Both cases get the chat button.
            if (currentShout.getShout_type() == 1) {
                holder.btnShoutHide.setVisibility(View.INVISIBLE);
                holder.btnShoutAdminPin.setVisibility(View.VISIBLE);
                initStartChatView(holder, otherEmail);
            } else {
                holder.btnShoutHide.setVisibility(View.VISIBLE);
                holder.btnShoutAdminPin.setVisibility(View.INVISIBLE);
                initShoutHideOption(position, holder);
                initStartChatView(holder, otherEmail);
            }
        }

        // On the profile page the profile-picture tap is not wired here, so it keeps any listener
        // a recycled holder carried.
        if (!inUserProfilePage) {
            initViewProfile(holder, otherEmail);
        }
        initShoutLikeCommentButtons(position, holder);
        Log.d("Shout Adapter", currentShout.getText() + ",  isliked= " + currentShout.getLikeCount());
    }

    /**
     * Resets every field that a recycled holder may still show from an earlier shout. Both the
     * edit/delete block and the chat block are made visible together.
     */
    private void showEmptyView(ShoutItemViewHolder holder) {
        holder.userName.setText("");
        holder.profileLoadingView.setVisibility(View.VISIBLE);
        holder.profilePicture.setVisibility(View.VISIBLE);
        holder.profilePicture.setImageResource(R.drawable.profile_pic_round);
        holder.shoutText.setText("");
        holder.shoutTimeTextView.setText("");
        holder.shoutLoadingView.setVisibility(View.GONE);
        holder.shoutImageView.setVisibility(View.GONE);
        holder.shoutImageFullscreenIcon.setVisibility(View.GONE);
        holder.editDeleteView.setVisibility(View.VISIBLE);
        holder.layoutStartChat.setVisibility(View.VISIBLE);
        holder.btnShoutComment.setText("");
        holder.btnShoutLike.setText("");
        holder.btnShoutHug.setText("");
    }

    /**
     * Only the profile spinner is toggled; the rest of the row is left to showShoutItem.
     */
    private void showLoadingShoutDetailView(ShoutItemViewHolder holder, boolean show) {
        holder.profileLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The post time doubles as the "details loaded" flag, and updateList uses the same test before
     * inserting a shout.
     */
    private boolean shoutDetailNotExist(Shout currentShout) {
        return TaskUtils.isEmpty(currentShout.getPostTime());
    }

    /**
     * The position captured here is the one at bind time, so the popup acts on whatever item holds
     * that index when it is tapped.
     */
    private void initPopupView(final int position, final ShoutItemViewHolder viewHolder) {
        viewHolder.imgBtnOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Shout Adapter", ",  clicked= ");
                showEditDeletePopup(position, viewHolder, viewHolder.imgBtnOverflow);
            }
        });
    }

    /**
     * The popup is the screen width minus 20 pixels wide and sits 10 px right of and 20 px above
     * the anchor's bottom edge. It is made focusable and outside-touchable with a background
     * drawable, so a tap outside dismisses it. Each option dismisses the popup before acting.
     */
    private void showEditDeletePopup(final int position, final ShoutItemViewHolder holder, View anchorView) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.shout_edit_row, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, (TaskUtils.getScreenWidth(context) - 20), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        View editLayout = popupView.findViewById(R.id.editShoutLinearLayout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                editShout(position);
            }
        });

        View deleteLayout = popupView.findViewById(R.id.deleteShoutLinearLayout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                deleteShout(position);
            }
        });
        popupWindow.showAsDropDown(anchorView, 10, -20);
    }

    /**
     * Hides the edit/delete block and shows chat instead. Tapping it opens ConversationFragment
     * with the other user's id under the "friendid" key, on the back stack.
     */
    private void initStartChatView(final ShoutItemViewHolder holder, final String otherEmail) {
        holder.editDeleteView.setVisibility(View.GONE);
        holder.layoutStartChat.setVisibility(View.VISIBLE);

        holder.startChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("friendid", otherEmail);
                Fragment newFragment = new ConversationFragment();
                newFragment.setArguments(args);
                ViewUtils.launchFragmentKeepingInBackStack(context, newFragment);
            }
        });
    }

    /**
     * For the logged-in user the drawer selection is saved as ME, the profile page opens and the
     * drawer listener is told. For anyone else a friend profile page opens.
     */
    private void initViewProfile(final ShoutItemViewHolder holder, final String otherEmail) {
        holder.profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TaskUtils.isLoggedInUserEmail(otherEmail)) {
                    TaskUtils.saveNavigationDrawerSelectedItem(context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                    itemClickListener.onDrawerItemClick(FcsKeys.DRAWER_ITEMS.ME.ordinal());
                    Toast.makeText(context, "clickd personal profile", Toast.LENGTH_SHORT).show();
                } else {
                    ViewUtils.openFriendProfilePage(otherEmail, context, true);
                }
            }
        });
    }

    /**
     * Goes through the same editShout path as the popup's edit option.
     */
    private void initShoutEditView(final int position, ShoutItemViewHolder holder) {
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editShout(position);
            }
        });
    }

    /**
     * The position is stored in toEditPosition and then read back to find the shout. Its id, text
     * and image URL are passed as arguments to ShoutEditFragment, which is pushed on the back
     * stack.
     */
    private void editShout(int position) {
        setToEditPosition(position);
        Bundle args = new Bundle();
        Shout currentShout = (Shout) (mRecyclerViewItems.get(getToEditPosition()));
        args.putLong("shoutId", currentShout.getId());
        args.putString("shoutText", currentShout.getText());
        args.putString("shoutImages", currentShout.getImageURL());

        Fragment newFragment = new ShoutEditFragment();
        newFragment.setArguments(args);
        ViewUtils.launchFragmentKeepingInBackStack(context, newFragment);
    }

    /**
     * A count of 0 is shown as an empty label rather than "0". The item is fetched from the list
     * again for the comment tap, so the tap uses the item at that position when it happens.
     */
    private void initShoutLikeCommentButtons(final int position, final ShoutItemViewHolder viewHolder) {
        final Shout currentShout = (Shout) (mRecyclerViewItems.get(position));
        int commentCount = currentShout.getCommentCount();
        viewHolder.btnShoutComment.setText(commentCount > 0 ? commentCount + "" : "");
        viewHolder.btnShoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shout currentShout = (Shout) (mRecyclerViewItems.get(position));
                ViewUtils.launchFragmentKeepingInBackStack(context, ShoutCommentsFragment.newInstance(currentShout.getId(), null));
            }
        });

        final Shout shout = (Shout) (mRecyclerViewItems.get(position));
        int likeCount = shout.getLikeCount();
        viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(shout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
        viewHolder.btnShoutLike.setText(likeCount > 0 ? likeCount + "" : "");

        viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(shout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
        viewHolder.btnShoutHug.setText(shout.getHugCount() > 0 ? shout.getHugCount() + "" : "");

        viewHolder.btnShoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does something only when the shout is not yet liked. The flag is then
                // set to true, so the count goes up by one, for example 4 becomes 5. The icon and
                // label update at once, the local record is saved, and the server is told.
                Shout currentShout = (Shout) mRecyclerViewItems.get(position);
                int likeCount = currentShout.getLikeCount();
                if (!currentShout.isLiked()) {
                    ((Shout) mRecyclerViewItems.get(position)).setIsLiked(!currentShout.isLiked());
                    viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(currentShout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
                    if (currentShout.isLiked()) {
                        likeCount = likeCount + 1;
                    } else {
                        likeCount = likeCount - 1;
                    }
                    currentShout.setLikeCount(likeCount);
                    viewHolder.btnShoutLike.setText(likeCount > 0 ? likeCount + "" : "");
                    updateShoutToLocalDB(currentShout);
                    ((MainPageActivity) context).insertLikeHugToServer(context, currentShout.getId() +"", ResponseType.likeOnShout);
                }
            }
        });
        viewHolder.btnShoutHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the like tap: it acts only when not yet hugged, sets the flag, adds
                // one (0 becomes 1, which shows "1"), saves locally and sends hugOnShout to the
                // server.
                Shout currentShout = (Shout) mRecyclerViewItems.get(position);
                int hugCount = currentShout.getHugCount();
                if (!currentShout.isHugged()) {
                    ((Shout) mRecyclerViewItems.get(position)).setIsHugged(!currentShout.isHugged());
                    if (currentShout.isHugged()) {
                        hugCount = hugCount + 1;
                    } else {
                        hugCount = hugCount - 1;
                    }
                    currentShout.setHugCount(hugCount);
                    viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(currentShout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
                    viewHolder.btnShoutHug.setText(hugCount > 0 ? hugCount + "" : "");
                    updateShoutToLocalDB(currentShout);
                    if (currentShout.isHugged()) {
                        ((MainPageActivity) context).insertLikeHugToServer(context, currentShout.getId() +"", ResponseType.hugOnShout);
                    } else {
                        ((MainPageActivity) context).insertLikeHugToServer(context, currentShout.getId() +"", ResponseType.hugOnShout);
                    }
                }
            }
        });
    }

    /**
     * Writes the shout's changed like and hug fields back to the local database copy.
     */
    private void updateShoutToLocalDB(Shout shout) {
        DBRequestHandler.updateShout(shout);
    }

    private void initShoutDeleteView(final int position, ShoutItemViewHolder holder) {
        holder.deleteView.setOnClickListener(view -> deleteShout(position));
    }

    /**
     * Wired only for other users' shouts whose type is not 1.
     */
    private void initShoutHideOption(final int position, ShoutItemViewHolder holder) {
        holder.btnShoutHide.setOnClickListener(view -> {
            showHidePostPopupMenu(position, holder.btnShoutHide);
        });
    }

    /**
     * The hide and report menu items each return true to mark the click as handled; any other id
     * returns false.
     */
    private void showHidePostPopupMenu(final int position, View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.shout_hide_report_popup_menu);
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_hide_post:
                    hideShout(position);
                    return true;
                case R.id.action_report:
                    showReportAlertDialog(position);
                    return true;
            }
            return false;
        });
        popup.show();
    }

    /**
     * The dialog hands back the typed reason. The report carries the logged-in user's QRC, the
     * shout owner's id, the shout id, the reason, the current time and the value 2 as it stands.
     * The shout is then hidden locally without waiting for the request to finish.
     */
    private void showReportAlertDialog(final int position) {
        ViewUtils.show_report_alert_dialog(activity,
                context.getString(R.string.report_title_shout),
                context.getString(R.string.report_hint_shout), (txtReportReason) -> {
                    Shout feedToPost = (Shout)(mRecyclerViewItems.get(position));
                    String loggedInQRC = TaskUtils.getLoggedInUserQrc(context);
                    String time = Long.toString(TaskUtils.getCurrentSystemTime());
                    ReportAbuseAsncTask request = new ReportAbuseAsncTask(context,
                            loggedInQRC, feedToPost.getUserId(),
                            feedToPost.getId(), txtReportReason, time, 2,
                            status -> {});
                    request.execute();
                    updateShoutApprovalStatusToHideAndUpdateList(position);
                });
    }

    /**
     * Only the position is recorded here; the real deletion waits for the dialog's yes in
     * processShoutDeletion.
     */
    private void deleteShout(int position) {
        setToDeletePosition(position);
        showDeleteConfirmationDialog();
    }

    /**
     * The dialog's no button has a null action, so declining leaves the list unchanged.
     */
    private void hideShout(final int position) {
        String message = context.getString(R.string.shout_hide_confirmation);
        FcsDialogHandler.showDialog(context, null, message,
                context.getString(R.string.yes), () -> {
                    updateShoutApprovalStatusToHideAndUpdateList(position);
                },
                context.getString(R.string.no), null);
    }

    /**
     * Approval status 0 is saved to the database. updateList only inserts shouts whose status is
     * 1, so a hidden shout is not re-added when its details are reloaded. remove(Object) removes
     * this exact instance.
     */
    private void updateShoutApprovalStatusToHideAndUpdateList(int position) {
        Shout shout = (Shout)(mRecyclerViewItems.get(position));
        shout.setApprovalStatus(0);
        DBRequestHandler.updateShout(shout);
        mRecyclerViewItems.remove(shout);
        notifyDataSetChanged();
    }

    private void showDeleteConfirmationDialog() {
        String message = context.getString(R.string.shout_delete_confirmation);
        FcsDialogHandler.showDialog(context, null, message,
                context.getString(R.string.yes), () -> processShoutDeletion(),
                context.getString(R.string.no), null);
    }

    /**
     * The name shown is the nickname, or a name derived from the email when the nickname is empty.
     * The poster's picture comes from LoggedInUser. For others, a cached friend profile supplies
     * the nickname and photo token. Without a cache entry, the name just displayed and the token
     * are stored, with the string "null" and the current time.
     */
    private void setUserProfile(ShoutItemViewHolder holder, User shoutOwner) {
        if (shoutOwner != null) {
            String nickName = shoutOwner.getNickName();
            holder.userName.setText(TaskUtils.isEmpty(nickName) ? TaskUtils.getNameFromEmail(shoutOwner.getEmail()) : nickName);
            holder.profileLoadingView.setVisibility(View.GONE);
            holder.profilePicture.setVisibility(View.VISIBLE);
            holder.profilePicture.setImageDrawable(null);
            String pictureLink;
            if (TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())) {
                pictureLink = LoggedInUser.getInstance().getProfilePictureLink();
                Log.d(TAG, "pictureLink profilePictureLink =" + pictureLink);
                imageLoader.displayImage((MainPageActivity) context, pictureLink, holder.profilePicture, holder.profileLoadingView);
            } else {
                pictureLink = ServerRequestHandler.getPictureLink(shoutOwner.getPhotoToken());
                Log.d(TAG, "pictureLink =" + pictureLink);

                if (DBRequestHandler.isFriendProfileInserted(shoutOwner.getEmail())) {
                    holder.userName.setText(DBRequestHandler.getFriendProfileNN(shoutOwner.getEmail()));
                    pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(shoutOwner.getEmail()));
                } else {
                    DBRequestHandler.insertFriendProfile(shoutOwner.getEmail(), holder.userName.getText().toString(),
                            shoutOwner.getPhotoToken(), "null", TaskUtils.getCurrentSystemTime());
                }
                imageLoader.displayImage((MainPageActivity) context, pictureLink, holder.profilePicture, holder.profileLoadingView);
            }
        }
    }

    /**
     * Holds the message text and image of the empty-feed row; only the text is set when bound.
     */
    private class NoShoutPostedHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public NoShoutPostedHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.shoutPostStatusTextView);
            imageView = (ImageView) view.findViewById(R.id.noShoutPostedImageView);
        }
    }

    /**
     * Keeps both the root view and its spinner, which showProgressLoader sets to indeterminate.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        View progressView;

        public ProgressHolder(View progressView) {
            super(progressView);
            this.progressView = progressView;
            progressBar = (ProgressBar) progressView.findViewById(R.id.loaderDefault);
        }
    }

    /**
     * Has no fields, because the header row only reserves space.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up every control of a shout card once, when the holder is created, so binds only set
     * values and listeners.
     */
    public class ShoutItemViewHolder extends RecyclerView.ViewHolder {
        TextView shoutText;
        TextView shoutTimeTextView;
        ImageView profilePicture;
        ProgressBar profileLoadingView;
        TextView userName;
        View deleteView, editView, startChatView, layoutStartChat, imgBtnOverflow;
        Button btnShoutLike, btnShoutHug;
        Button btnShoutComment;
        View editDeleteView;
        Spinner spinnerEditDelete;
        ImageView shoutImageView;
        ProgressBar shoutLoadingView;
        ImageView shoutImageFullscreenIcon;
        View main_view;
        ImageButton btnShoutHide, btnShoutAdminPin;

        public ShoutItemViewHolder(View itemView) {
            super(itemView);
            this.main_view = itemView;
            shoutText = (TextView) itemView.findViewById(R.id.listItemShoutPostText);
            shoutTimeTextView = (TextView) itemView.findViewById(R.id.listItemShoutPostTime);
            profilePicture = (ImageView) itemView.findViewById(R.id.listItemShoutProfilePicture);
            profileLoadingView = (ProgressBar) itemView.findViewById(R.id.progress_bar_profile);
            userName = (TextView) itemView.findViewById(R.id.listItemShoutUserName);
            deleteView = itemView.findViewById(R.id.btnDeleteShout);
            editView = itemView.findViewById(R.id.btnEditShout);
            startChatView = itemView.findViewById(R.id.btnShoutListStartChat);
            layoutStartChat = itemView.findViewById(R.id.layoutShoutListStartChat);
            imgBtnOverflow = itemView.findViewById(R.id.imgBtnOverflow);
            btnShoutLike = (Button) itemView.findViewById(R.id.btnShoutLike);
            btnShoutHug = (Button) itemView.findViewById(R.id.btnShoutHug);
            btnShoutComment = (Button) itemView.findViewById(R.id.btnShoutComment);
            editDeleteView = itemView.findViewById(R.id.layoutEditDelete);
            shoutImageView = (ImageView) itemView.findViewById(R.id.shoutImageView);
            shoutLoadingView = (ProgressBar) itemView.findViewById(R.id.progress_bar_shout);
            shoutImageFullscreenIcon = (ImageView) itemView.findViewById(R.id.shoutImageFullscreenIcon);
            btnShoutHide = (ImageButton) itemView.findViewById(R.id.listItemShoutHideButton);
            btnShoutAdminPin = (ImageButton) itemView.findViewById(R.id.listItemShoutAdminPin);
        }
    }

    /**
     * Its single image view is looked up here; showAdItem sets nothing on it.
     */
    public class ShoutAdViewHolder extends RecyclerView.ViewHolder {
        ImageView shoutAdImageView;

        public ShoutAdViewHolder(View itemView) {
            super(itemView);
            shoutAdImageView = (ImageView) itemView.findViewById(R.id.shout_ad_image_view);
        }
    }

    /**
     * Fetches a shout's details in the background: text, a picture URL built from the first photo
     * token, and an attached User, which is also written to the local database. onPostExecute
     * re-reads the shout from the database and updates the list at the stored position, only when
     * the result is non-null.
     */
    class ShoutDetailsRequestTask extends CustomAsyncTask<Shout, Void, Shout> {

        Context context;
        int position;

        public ShoutDetailsRequestTask(Context context, int position) {
            super(context, false);
            this.context = context;
            this.position = position;
        }

        @Override
        protected Shout doInBackground(Shout... params) {
            Shout shout = params[0];
            // A task cancelled before it runs returns null without making the network request, so
            // onPostExecute changes nothing.
            if (isCancelled()) {
                return null;
            }
            Log.d(TAG, "GetShoutDetailResponse loading for " + shout.getId());
            GetShoutDetailsResponse response = ServerRequestHandler.getShoutDetails(shout.getId() + "", UserPreferences.getToken(context));
            if (!TaskUtils.isValidShoutDetailsResponse(response)) {
                return null;
            }
            Log.d(TAG, "GetShoutDetailResponse shout text " + response.getShouttext());
            shout.setText(response.getShouttext());
            String photoSection = response.getPhotosection();
            if (TaskUtils.isNotEmpty(photoSection)) {
                // For a photo section such as "t1,t2" only t1 becomes the image URL. A first token
                // equal to "null", ignoring case, leaves the URL unset.
                String[] photoTokens = photoSection.split(",");
                if (photoTokens.length > 0) {
                    if (!photoTokens[0].equalsIgnoreCase("null")) {
                        shout.setImageURL(ServerRequestHandler.getPictureLink(photoTokens[0]));
                    }
                }
            }

            User userProfile = new User();
            String userEmail = userProfile.getEmail();
            Log.d(TAG, "GetShoutDetailResponse shout userEmail  " + userEmail);
            Log.d(TAG, "GetShoutDetailResponse UserPreferences.getEmail(context) = " + UserPreferences.getEmail(context));
            if (TaskUtils.isLoggedInUserEmail(userEmail)) {
                userProfile.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
                Log.d(TAG, "GetShoutDetailResponse getProfilePictureLink  " + LoggedInUser.getInstance().getProfilePictureLink());
            }
            shout.setUserProfile(userProfile);
            insertOrUpdateToLocalDB(shout);
            Log.d(TAG, "GetShoutDetailResponse shout .getUserProfile().getEmail()  " + shout.getUserProfile().getEmail());
            return shout;
        }

        @Override
        protected void onPostExecute(Shout shout) {
            if (shout != null) {
                addShoutDetailFromLocalDB(shout, position);
            }
        }
    }

    /**
     * Returns the list index of the shout with this id, or -1. On the user profile page index 0 is
     * skipped, because the first item there is not a shout. Items that are not shouts, such as
     * headers or loaders, are passed over.
     */
    private int mRecyclerViewItems_contains_by_id(long itemId) {
        int startIndex = 0;
        // on the user profile page the first item is skipped
        if (inUserProfilePage) {
            startIndex = 1;
        }
        for (int i = startIndex; i < mRecyclerViewItems.size(); i++) {
            Object item = mRecyclerViewItems.get(i);
            if (item instanceof Shout && ((Shout) item).getId() == itemId)
                return i;
        }
        return -1;
    }

    /**
     * The shout is always written, but its user only when that email is not already stored.
     * getUserProfile must be non-null here, or the email lookup throws.
     */
    private void insertOrUpdateToLocalDB(Shout shout) {
        DBRequestHandler.insertOrUpdateShout(shout);
        Log.d(TAG, "insertOrUpdateToLocalDB aShout.getId()=" + shout.getId());
        if (!DBRequestHandler.isUserInDb(shout.getUserProfile().getEmail())) {
            Log.d(TAG, "insertOrUpdateToLocalDB aShout.getId()=" + shout.getUserProfile().getEmail());
            DBRequestHandler.insertUser(shout.getUserProfile());
        }
    }

    /**
     * Returns 0 for an empty list, and also when the last item is a marker such as the bottom
     * loader, because getLastShoutId then returns 0.
     */
    public long getLastLoadedShoutId() {
        if (mRecyclerViewItems.size() > 0) {
            return getLastShoutId();
        }
        return 0;
    }

    private long getLastShoutId() {
        Object object = mRecyclerViewItems.get(mRecyclerViewItems.size() - 1);
        if (object instanceof Shout) {
            return ((Shout)object).getId();
        } else {
            return 0;
        }
    }

    /**
     * The row is built from the database copy, not the object passed in. A shout missing from the
     * database gives null, and updateList then does nothing.
     */
    private void addShoutDetailFromLocalDB(Shout shout, int position) {
        Log.d(TAG, "addShoutDetailFromLocalDB ShoutExistCheckById id= " + shout.getId());
        Shout localDbShout = DBRequestHandler.getShoutDetailById(shout.getId());
        updateList(localDbShout, position);
    }

    /**
     * Each call overwrites getShoutDetailsTask with a new task. When a result arrives, the shout
     * is saved to the database and then re-read through addShoutDetailFromLocalDB, so both loading
     * paths end in updateList. The other handler callbacks do nothing.
     */
    private void getShoutDetailFromServer(Shout shout, int position) {
        Log.d(TAG, "getShoutDetailFromServer Shout NOT ExistCheckById id= " + shout.getId());
        getShoutDetailsTask = new GetShoutDetailsTask(context, position,
                new AsyncTaskResultHandler() {
                    @Override
                    public void updateShoutType(List<String> shoutList) {

                    }

                    @Override
                    public void processResult(Object result, int position) {
                        Shout shoutFromServer = (Shout) result;
                        insertOrUpdateToLocalDB(shoutFromServer);
                        addShoutDetailFromLocalDB(shoutFromServer, position);
                    }

                    @Override
                    public void processResult(List<?> result, String shoutIds, boolean updateShout, int status) {

                    }

                    @Override
                    public void deletedShouts(List<String> shoutList) {

                    }
                });
        getShoutDetailsTask.execute(shout);
    }

    /**
     * Adds a header placeholder only when setEmptyHeaderNeeded(true) was called. It is put at the
     * top, and only when no header is there yet.
     */
    public void configureEmptyHeader() {
        // The header is added at index 0 only when the list is empty or its first row is not
        // already a header, so repeated calls do not stack headers.
        if (emptyHeaderNeeded && (mRecyclerViewItems.isEmpty() || getItemViewType(0) != SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal())) {
            RecyclerViewDummyItem recyclerViewDummyItem = new RecyclerViewDummyItem();
            recyclerViewDummyItem.setItemType(SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal());
            mRecyclerViewItems.add(0, recyclerViewDummyItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the header first. A shout goes to the server when loadFromServer is true or the
     * database lacks its details, and otherwise only when isShoutRowUpdateNeeded says so. Shouts
     * read locally are appended during the loop, while server-fetched ones are appended when their
     * task reports back.
     */
    public void addShouts(List<Shout> shouts, boolean loadFromServer) {

        Log.d(TAG, "addShouts shouts to add= " + shouts.size());
        configureEmptyHeader();
        for (int i = 0; i < shouts.size(); i++) {
            Shout shout = (Shout) (shouts.get(i));
            Log.d(TAG, "addShouts shout id= " + shout.getId() + ", text= " + shout.getText());

            /*Check shout detail already exist or not*/
            boolean shoutDetailExist = DBRequestHandler.isShoutDetailExistInDB(shout.getId());
            // This is the same for every shout in the call, for example 2 for a batch of 3. It
            // only reaches updateList's final notifyItemChanged; placement goes by id.
            int position = shouts.size() - 1;
            if (loadFromServer || !shoutDetailExist) {
                Log.d(TAG, "addShouts load shout from server shoutDetailExist= " + shoutDetailExist + ", forceUpdate= " + loadFromServer);
                getShoutDetailFromServer(shout, position);
            } else {
                boolean shoutUpdateNeeded = DBRequestHandler.isShoutRowUpdateNeeded(shout.getId());
                Log.d(TAG, "addShouts shoutUpdateNeeded= " + shoutUpdateNeeded);
                if (shoutUpdateNeeded) {
                    getShoutDetailFromServer(shout, position);
                } else {
                    addShoutDetailFromLocalDB(shout, position);
                }
            }
            Log.d(TAG, "position to add new Shout= " + position);
        }
    }

    /**
     * Removes rows with no loaded details in place; i advances only when nothing was removed, so
     * no item is skipped. Every item is cast to Shout, so a marker in the list throws a
     * ClassCastException.
     */
    private void check_for_empty_shout_item() {
        for (int i = 0; i < mRecyclerViewItems.size(); ) {
            if (shoutDetailNotExist((Shout) mRecyclerViewItems.get(i))) {
                mRecyclerViewItems.remove(i);
            } else {
                i++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when the list has more than one item and the first is a marker such as a loader or a
     * header.
     */
    private boolean needToRemoveLoadingView() {
        return mRecyclerViewItems.size() > 1 && (mRecyclerViewItems.get(0) instanceof RecyclerViewDummyItem);
    }

    /**
     * The marker is appended with add(), not inserted at index 0. isLoading is set so that
     * non-header markers render as spinners.
     */
    public void addLoaderAtTop() {
        topLoaderItem = new RecyclerViewDummyItem();
        topLoaderItem.setItemType(SHOUTS_ROW_TYPE.LOADING.ordinal());
        mRecyclerViewItems.add(topLoaderItem);
        setIsLoading(true);
        notifyDataSetChanged();
    }

    /**
     * Appends a loading marker and keeps a reference to it, so removeLoaderAtBottom can take out
     * the same instance.
     */
    public void addLoaderAtBottom() {
        bottomItem = new RecyclerViewDummyItem();
        bottomItem.setItemType(SHOUTS_ROW_TYPE.LOADING.ordinal());
        mRecyclerViewItems.add(bottomItem);
        setIsLoading(true);
        notifyDataSetChanged();
    }

    /**
     * If bottomItem was never added, or is already gone, the list stays as it is, but isLoading is
     * still cleared.
     */
    public void removeLoaderAtBottom() {
        mRecyclerViewItems.remove(bottomItem);
        setIsLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Removes the marker by identity and clears isLoading, so any marker left in the list then
     * renders as the "no shout posted" row.
     */
    public void removeLoaderAtTop() {
        mRecyclerViewItems.remove(topLoaderItem);
        setIsLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Requires toDeletePosition to be set; a null value throws while unboxing. The server request
     * starts asynchronously, and the shout is marked 0 locally, saved and removed from the list at
     * once, without waiting for the reply.
     */
    public void processShoutDeletion() {
        Shout shoutToDelete = (Shout) (mRecyclerViewItems.get(getToDeletePosition()));
        new ShoutDeleteRequestTask(context).execute(shoutToDelete.getId() + "");
        shoutToDelete.setApprovalStatus(0);
        DBRequestHandler.updateShout(shoutToDelete);
        mRecyclerViewItems.remove(shoutToDelete);
        notifyDataSetChanged();
        Toast.makeText(context, context.getString(R.string.shout_delete_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * The token comes from the outer adapter's context, not the one passed to this constructor.
     */
    class ShoutDeleteRequestTask extends CustomAsyncTask<String, Void, JSONObject> {
        public ShoutDeleteRequestTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... input) {
            JSONObject result = ServerRequestHandler.deleteShout(input[0], UserPreferences.getToken(ShoutsRecyclerAdapter.this.context));
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Reads the "result" field of the reply. A missing field or a null reply is caught and
            // its stack trace printed, so the list is never touched from here.
            try {
                String status = result.getString("result");
                status.equals("1");
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only editShout sets this, just before it reads the shout at that index.
     */
    public void setToEditPosition(Integer toEditPosition) {
        this.toEditPosition = toEditPosition;
    }

    public Integer getToEditPosition() {
        return toEditPosition;
    }

    /**
     * Ignores a null shout. Only a shout with details and approval status 1 is placed: it replaces
     * the row with the same id, or is appended at the end. Exceptions are printed, and position is
     * refreshed in every case that gets past the null check.
     */
    private void updateList(Shout shout, int position) {
        if (shout == null) {
            return;
        }
        Log.d(TAG, "updateList position to add new Shout= " + position);
        try {
            if (!shoutDetailNotExist(shout) && shout.getApprovalStatus() == 1) {
                int index = mRecyclerViewItems_contains_by_id(shout.getId());
                if (index > -1) {
                    mRecyclerViewItems.set(index, shout);
                    notifyItemChanged(index);
                } else {
                    mRecyclerViewItems.add(shout);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyItemChanged(position);
    }

    private Integer toEditPosition;

    /**
     * Each tap passes a one-element URL list to a popup ImagePagerFragment, along with the view's
     * screen position and size. Every third tap on the current page type first sets
     * ShoutsFragment.prevent_getShoutList_calling and shows an interstitial; for example, the
     * sixth public-feed tap shows one.
     */
    private void initImageClickListener(ImageView imageView, final String imageUrl) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> urls = new ArrayList<>();
                urls.add(imageUrl);

                if (inUserProfilePage) {
                    personalAlbumImageViewCounter += 1;
                    if (personalAlbumImageViewCounter % 3 == 0) {
                        ShoutsFragment.prevent_getShoutList_calling = true;
                        TaskUtils.showAdmobInterstitialAd(activity, FcsKeys.PERSONAL_ALBUM_IMAGE_VIEW_SLOT_NO);
                    }
                } else {
                    publicAlbumImageViewCounter += 1;
                    if (publicAlbumImageViewCounter % 3 == 0) {
                        ShoutsFragment.prevent_getShoutList_calling = true;
                        TaskUtils.showAdmobInterstitialAd(activity, FcsKeys.PUBLIC_ALBUM_IMAGE_VIEW_SLOT_NO);
                    }
                }
                int[] screenLocation = new int[2];
                imageView.getLocationOnScreen(screenLocation);
                ImagePagerFragment newFragment = ImagePagerFragment.newInstance(urls, 0, screenLocation, imageView.getWidth(), imageView.getHeight());
                ViewUtils.launchPopUpFragment(context, newFragment);
            }
        });
    }

    public void cancelShoutDetailsRequestingTask() {
    }


}
