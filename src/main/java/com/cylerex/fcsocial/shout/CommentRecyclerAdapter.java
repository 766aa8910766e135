/*
 * Shows one shout and its comments in a RecyclerView that reads a shared item list in which the
 * code expects index 0 to hold the Shout and every later index a Comment. getItemViewType picks
 * the row type from the position alone, onCreateViewHolder inflates a shout card or a comment row
 * for it, and onBindViewHolder sends each holder to showShoutItem or showComment. Those fill in
 * text, relative times and profile pictures through FcsImageLoader and the local friend-profile
 * cache in DBRequestHandler, and wire the click listeners. Like and hug taps change the model
 * object in the list in place, redraw the button and send a request through MainPageActivity,
 * while deleting the shout clears the whole list and reporting a comment removes only that
 * comment. The Activity passed in is cast to MainPageActivity for image loading and likes and to
 * FcsActivity for going back, so it must be of those types on those paths.
 */
package com.cylerex.fcsocial.shout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsActivity;
import com.cylerex.fcsocial.common.ImagePagerFragment;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.common.ShoutItemViewHolder;
import com.cylerex.fcsocial.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.profile.shout.ShoutEditFragment;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CommentRecyclerAdapter";
    /**
     * Serves both as the inflation context and as the activity that later casts assume; every
     * dialog, fragment launch and toast runs against it.
     */
    Activity context;
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list itself, so the remove and clear calls below also
     * change the list the caller holds.
     */
    List<Object> mRecyclerViewItems; // Object = Shout/Comment
    /**
     * A single loader instance is shared by every row this adapter binds.
     */
    FcsImageLoader imageLoader;

    public CommentRecyclerAdapter(Activity context, List<Object> recyclerViewItems) {
        this.context = context;
        mRecyclerViewItems = recyclerViewItems;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mRecyclerViewHolder = null;
        View mainGroup = null;
        // viewType comes from getItemViewType, so only position 0 gets the shout card; any other
        // value falls through to the comment row layout.
        if (viewType == COMMENT_ROW_TYPE.SHOUT.ordinal()) {
            mainGroup = inflater.inflate(R.layout.shout_list_row_card_item, parent, false);
            mRecyclerViewHolder = new ShoutItemViewHolder(mainGroup);
        } else {
            mainGroup = inflater.inflate(R.layout.shout_comments_row, parent, false);
            mRecyclerViewHolder = new CommentHolder(mainGroup);
        }
        return mRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by position, so the holder created for a row
        // always decides which binder fills it.
        if (holder instanceof CommentHolder) { // for Comment
            CommentHolder viewCommentHolder = (CommentHolder) holder;
            showComment(viewCommentHolder, position);
        } else if (holder instanceof ShoutItemViewHolder) { // for Shout
            ShoutItemViewHolder viewShoutHolder = (ShoutItemViewHolder) holder;
            showShoutItem(viewShoutHolder, position);
        }
    }

    public void showShoutItem(final ShoutItemViewHolder shoutHolder, final int position) {
        // If the item at this position is not a Shout, the card is left exactly as it was last
        // bound.
        if (mRecyclerViewItems.get(position) instanceof Shout) {
            final Shout currentShout = (Shout) mRecyclerViewItems.get(position);

            // show/hide loading profile views if required
            if (shoutDetailNotExist(currentShout)) {
                // An empty post time is treated as a shout whose details have not arrived yet, so
                // the row shows the placeholder state and returns before any listener is attached.
                showLoadingShoutDetailView(shoutHolder, true);
                showEmptyView(shoutHolder);
                return;
            } else showLoadingShoutDetailView(shoutHolder, false);

            User shoutOwner = currentShout.getUserProfile();
            // A missing owner also gets the placeholder; showEmptyView turns the profile spinner
            // back on even though it was just hidden above.
            if (shoutOwner == null) {
                showEmptyView(shoutHolder);
                return;
            } else {
                setShoutUserProfile(shoutHolder, shoutOwner);
            }

            // update shout text
            String bodyText = TaskUtils.removeBackslashFromString(currentShout.getText());
            // Empty text hides the view entirely instead of leaving a blank line in the card.
            if (TaskUtils.isEmpty(bodyText))
                shoutHolder.shoutText.setVisibility(View.GONE);
            else {
                shoutHolder.shoutText.setVisibility(View.VISIBLE);
                shoutHolder.shoutText.setText(bodyText);
            }

            // update time
            Log.d(TAG, "currentShout.getPostTime()= " + currentShout.getPostTime());
            // The post time must be a decimal long in text form; shoutDetailNotExist only ruled
            // out the empty string, so any other non-numeric value throws NumberFormatException
            // during binding.
            long shoutTime = Long.parseLong(currentShout.getPostTime());
            String shoutTimeDifference = TaskUtils.getTimeDifferenceFromNow(context, shoutTime);
            shoutHolder.shoutTimeTextView.setText(shoutTimeDifference);

            // show/hide and update shout image
            String pictureLink = currentShout.getImageURL();
            if (!TaskUtils.isEmpty(pictureLink)) {
                shoutHolder.shoutLoadingView.setVisibility(View.GONE);
                shoutHolder.shoutImageView.setVisibility(View.VISIBLE);
                // The old drawable is cleared first so a recycled holder does not show the
                // previous row's picture while the new one loads.
                shoutHolder.shoutImageView.setImageDrawable(null);
                shoutHolder.shoutImageFullscreenIcon.setVisibility(View.VISIBLE);
                // The loader is handed the loading view too, so it controls that spinner while the
                // picture downloads.
                imageLoader.displayImage((MainPageActivity) context, pictureLink, shoutHolder.shoutImageView, shoutHolder.shoutLoadingView);
                // The listener is set again on every bind so it always opens this row's link, not
                // one left over from a recycled row.
                initImageClickListener(shoutHolder.shoutImageView, pictureLink);
            } else {
                shoutHolder.shoutLoadingView.setVisibility(View.GONE);
                shoutHolder.shoutImageView.setVisibility(View.GONE);
                shoutHolder.shoutImageFullscreenIcon.setVisibility(View.GONE);
            }

            // show/hide shout edit/delete and chat views if required
            Log.d(TAG, "shoutOwner getEmail()= " + shoutOwner.getEmail());
            String userEmail = shoutOwner.getEmail();
            // The owner's email decides the action set: the logged-in user gets the overflow,
            // edit, delete and own-profile actions, while anyone else gets the chat button and a
            // link to their profile.
            if (TaskUtils.isLoggedInUserEmail(userEmail)) {
                shoutHolder.editDeleteView.setVisibility(View.VISIBLE);
                shoutHolder.layoutStartChat.setVisibility(View.GONE);
                // action view click listeners
                initPopupView(position, shoutHolder);
                initShoutDeleteView(position, shoutHolder);
                initShoutEditView(position, shoutHolder);
                initMeViewProfile(shoutHolder);

            } else {
                // initialize chat view if user is not me but a friend
                initStartChatView(shoutHolder, userEmail);
                // initialize profile view
                initViewProfile(shoutHolder, userEmail);
            }

            // show/hide and initialize shout Comment/Like/Hug buttons
            initShoutLikeCommentButtons(position, shoutHolder);
            Log.d("Shout Adapter", currentShout.getText() + ",  isliked= " + currentShout.getLikeCount());
        }
    }

    /**
     * Shows the report dialog and, when a reason is submitted, builds the message from the reason
     * and the comment text, then sends it with the commenter's email, the shout id from index 0,
     * the current time and kind 3. The callback passed to the task does nothing, and the comment
     * is hidden locally straight after execute, without waiting for the request to finish.
     */
    private void showReportAlertDialog(final int position) {
        ViewUtils.show_report_alert_dialog(
                context,
                context.getString(R.string.report_title_comment),
                context.getString(R.string.report_hint_comment),
                (reason) -> {
                    // reason has your result
                    Comment report = (Comment) mRecyclerViewItems.get(position);
                    String finalMessage = reason;
                    String reporterQrc = TaskUtils.getLoggedInUserQrc(context);
                    String currentTime = Long.toString(TaskUtils.getCurrentSystemTime());
                    Shout mCurrentShout = (Shout) mRecyclerViewItems.get(0);
                    // For a reason "spam" on a comment reading "hello" the message becomes
                    // "(spam)@(hello)".
                    finalMessage = "(" + finalMessage + ")@(" + report.commentMessage + ")";

                    new ReportAbuseAsncTask(
                            context,
                            reporterQrc,
                            report.user.getEmail(),
                            mCurrentShout.getId(),
                            finalMessage,
                            currentTime,
                            3,
                            isSuccess -> {
                            }
                    ).execute();
                    // while submit click.
                    hideCommentAndUpdateList(position);
                }
        );
    }

    /**
     * Removes by object rather than by index, taking out the first element equal to this comment.
     * The full notifyDataSetChanged rebinds every row, so the listeners of later rows are attached
     * again with their shifted positions.
     */
    private void hideCommentAndUpdateList(int position) {
        Comment report = (Comment) mRecyclerViewItems.get(position);
        // removing from the list
        mRecyclerViewItems.remove(report);
        notifyDataSetChanged();
    }

    /**
     * Puts the card into its waiting state: names, text and time are blanked, the default round
     * picture and profile spinner are shown, the image area is hidden, and both the edit/delete
     * and chat layouts are made visible.
     */
    private void showEmptyView(ShoutItemViewHolder shoutHolder) {

        shoutHolder.userName.setText("");

        // show loading view
        shoutHolder.profileLoadingView.setVisibility(View.VISIBLE);

        // show default profile picture white round view
        shoutHolder.profilePicture.setVisibility(View.VISIBLE);
        shoutHolder.profilePicture.setImageResource(R.drawable.profile_pic_round);

        // reset the other views
        shoutHolder.shoutText.setText("");
        shoutHolder.shoutTimeTextView.setText("");

        // hid loading view
        shoutHolder.shoutLoadingView.setVisibility(View.GONE);

        // hide picture view
        shoutHolder.shoutImageView.setVisibility(View.GONE);

        // hide full screen view
        shoutHolder.shoutImageFullscreenIcon.setVisibility(View.GONE);

        // show edit/delete and chat views
        shoutHolder.editDeleteView.setVisibility(View.VISIBLE);
        shoutHolder.layoutStartChat.setVisibility(View.VISIBLE);

        // reset button name
        shoutHolder.btnShoutComment.setText("");
        shoutHolder.btnShoutLike.setText("");
        shoutHolder.btnShoutHug.setText("");
    }

    private boolean shoutDetailNotExist(Shout currentShout) {
        // Only the post time is checked, because without it the rest of the shout's details are
        // taken to be absent as well.
        return TaskUtils.isEmpty(currentShout.getPostTime()); // no other info will be present without a post time
    }

    private void showLoadingShoutDetailView(ShoutItemViewHolder shoutHolder, boolean isShow) {
        shoutHolder.profileLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the owner's name, using the name derived from the email when the nickname is empty,
     * and loads the picture. The logged-in user's picture comes from LoggedInUser, while another
     * user's picture comes from the photo token cached locally for that email if one exists,
     * otherwise from the token on the shout.
     */
    private void setShoutUserProfile(ShoutItemViewHolder shoutHolder, User shoutOwner) {
        if (shoutOwner == null)
            return;
        String defaultNickName = shoutOwner.getNickName();
        if (TaskUtils.isEmpty(defaultNickName))
            shoutHolder.userName.setText(TaskUtils.getNameFromEmail(shoutOwner.getEmail()));
        else shoutHolder.userName.setText(defaultNickName);

        // hid loading view
        shoutHolder.profileLoadingView.setVisibility(View.GONE);

        // show proper profile picture
        shoutHolder.profilePicture.setVisibility(View.VISIBLE);
        shoutHolder.profilePicture.setImageDrawable(null);
        String pictureLink;

        if (TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())) {
            pictureLink = LoggedInUser.getInstance().getProfilePictureLink();
            Log.d(TAG, "pictureLink profilePictureLink =" + pictureLink);
            // Own picture is loaded from the link held by LoggedInUser rather than from the token
            // on the shout.
            imageLoader.displayImage((MainPageActivity) context, pictureLink, shoutHolder.profilePicture, shoutHolder.profileLoadingView);
        } else {
            pictureLink = ServerRequestHandler.getPictureLink(shoutOwner.getPhotoToken());
            Log.d(TAG, "pictureLink =" + pictureLink);
            // A cached friend entry wins over the token carried by the shout, so the picture
            // follows the local cache once an entry exists.
            if (DBRequestHandler.isFriendProfileInserted(shoutOwner.getEmail())) {
                pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(shoutOwner.getEmail()));
            } else {
                // A first-seen owner is cached with the name just written to the TextView above,
                // so the name has to be set before this line; the literal "null" and the current
                // time fill the remaining fields.
                DBRequestHandler.insertFriendProfile(shoutOwner.getEmail(), shoutHolder.userName.getText().toString(), shoutOwner.getPhotoToken(), "null", TaskUtils.getCurrentSystemTime());
            }

            imageLoader.displayImage((MainPageActivity) context, pictureLink, shoutHolder.profilePicture, shoutHolder.profileLoadingView);
        }
    }

    /**
     * Tapping the picture opens the pager with a single-link list starting at index 0, together
     * with the image's on-screen position and its current width and height.
     */
    private void initImageClickListener(ImageView shoutImageView, String pictureLink) {
        shoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> links = new ArrayList<>();
                links.add(pictureLink);

                int[] location = new int[2];
                // Fills location with the view's x and y in screen coordinates.
                shoutImageView.getLocationOnScreen(location);
                ImagePagerFragment imagePagerFragment = ImagePagerFragment.newInstance(
                        links,
                        0,
                        location,
                        shoutImageView.getWidth(),
                        shoutImageView.getHeight()
                );
                ViewUtils.launchPopUpFragment(context, imagePagerFragment);
            }
        });
    }

    /**
     * The overflow button opens the edit/delete popup anchored to that button.
     */
    private void initPopupView(int position, ShoutItemViewHolder shoutHolder) {
        shoutHolder.imgBtnOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Shout Adapter", ",  clicked= ");
                CommentRecyclerAdapter.this.showEditDeletePopup(position, shoutHolder, shoutHolder.imgBtnOverflow);
            }
        });
    }

    private void initShoutDeleteView(final int position, final ShoutItemViewHolder shoutHolder) {
        // Tapping delete only shows the confirmation dialog; nothing is removed until Yes is
        // pressed there.
        shoutHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the delete confirmation dialog first
                CommentRecyclerAdapter.this.deleteShout(position);
            }
        });
    }

    private void initShoutEditView(final int position, final ShoutItemViewHolder shoutHolder) {
        // Opens the edit screen for the shout at the position captured when this row was bound.
        shoutHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start shout edit profile with shout
                CommentRecyclerAdapter.this.editShout(position);
            }
        });
    }

    /**
     * Switches the card to the chat layout and hides edit/delete, then makes the chat button open
     * a conversation with this email under the key "friendid", keeping the current screen on the
     * back stack.
     */
    private void initStartChatView(ShoutItemViewHolder viewHolder, String email) {
        viewHolder.editDeleteView.setVisibility(View.GONE);
        viewHolder.layoutStartChat.setVisibility(View.VISIBLE);

        viewHolder.startChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("friendid", email);

                ConversationFragment conversationFragment = new ConversationFragment();
                conversationFragment.setArguments(bundle);
                ViewUtils.launchFragmentKeepingInBackStack(context, conversationFragment);
            }
        });
    }

    /**
     * Sets the counts and icons of the comment, like and hug buttons from the shout, then attaches
     * the like and hug handlers, which re-read the shout from the list at tap time.
     */
    private void initShoutLikeCommentButtons(final int position, final ShoutItemViewHolder viewHolder) {
        Shout currentShout = (Shout) mRecyclerViewItems.get(position);
        int commentCount = currentShout.getCommentCount();

        // comments will only show. no onclick will be here for comment view
        viewHolder.btnShoutComment.setText(commentCount > 0 ? commentCount + "" : "");
        viewHolder.btnShoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // set like action
        final Shout previousShout = (Shout) mRecyclerViewItems.get(position);
        int likeCount = previousShout.getLikeCount();
        // The icon reflects whether the logged-in user has already liked the shout, and the hug
        // icon below follows the same rule.
        viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(previousShout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
        viewHolder.btnShoutLike.setText(likeCount > 0 ? likeCount + "" : "");

        // set Hug action
        viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(previousShout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
        viewHolder.btnShoutHug.setText(previousShout.getHugCount() > 0 ? previousShout.getHugCount() + "" : "");

        // set new value on item click
        viewHolder.btnShoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Shout previousShout = (Shout) mRecyclerViewItems.get(position);
                int oldLikeCount = previousShout.getLikeCount();
                if (previousShout.isLiked())
                    return; // to avoid multiple like on 1 post

                // change the icon
                ((Shout) mRecyclerViewItems.get(position)).setIsLiked(!previousShout.isLiked());
                viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(previousShout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);

                // change the value..
                if (previousShout.isLiked())
                    oldLikeCount++;
                else oldLikeCount--;
                previousShout.setLikeCount(oldLikeCount);
                viewHolder.btnShoutLike.setText(oldLikeCount > 0 ? oldLikeCount + "" : "");

                // update in local database
                updateShoutToLocalDB(previousShout);

                // put to the server as request
                ((MainPageActivity) context).insertLikeHugToServer(context, previousShout.getId() + "", ResponseType.likeOnShout);
            }
        });

        // Hugs follow the same one-shot rule as likes: an already hugged shout returns early,
        // otherwise the flag becomes true, the count rises by one, the row is saved locally, and
        // hugOnShout is sent.
        viewHolder.btnShoutHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Shout previousShout = (Shout) mRecyclerViewItems.get(position);
                int oldHugCount = previousShout.getHugCount();
                if (previousShout.isHugged())
                    return; // to avoid multiple hug on 1 post

                // change the icon
                ((Shout) mRecyclerViewItems.get(position)).setIsHugged(!previousShout.isHugged());

                // change the value..
                if (previousShout.isHugged())
                    oldHugCount++;
                else oldHugCount--;
                previousShout.setHugCount(oldHugCount);
                viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(previousShout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
                viewHolder.btnShoutHug.setText(oldHugCount > 0 ? oldHugCount + "" : "");

                // update in local database
                updateShoutToLocalDB(previousShout);

                // put to the server as request
                if (previousShout.isHugged())
                    ((MainPageActivity) context).insertLikeHugToServer(context, previousShout.getId() + "", ResponseType.hugOnShout);
                else
                    ((MainPageActivity) context).insertLikeHugToServer(context, previousShout.getId() + "", ResponseType.hugOnShout);
            }
        });
    }

    /**
     * Makes the profile picture of either row type open the given user's profile page; the
     * holder's class decides which image view gets the listener.
     */
    private void initViewProfile(RecyclerView.ViewHolder viewHolder, final String email) {
        Log.d("CommentAdapter", "initViewProfile email= " + email);
        if (viewHolder instanceof ShoutItemViewHolder) {
            ((ShoutItemViewHolder) viewHolder).profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.openFriendProfilePage(email, context, true);
                }
            });
        } else if (viewHolder instanceof CommentHolder) {
            ((CommentHolder) viewHolder).ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.openFriendProfilePage(email, context, true);
                }
            });
        }
    }

    /**
     * Own-profile variant: the tap first records ME as the selected drawer item and then opens the
     * profile page.
     */
    private void initMeViewProfile(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ShoutItemViewHolder) {
            ((ShoutItemViewHolder) viewHolder).profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskUtils.saveNavigationDrawerSelectedItem(context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                }
            });
        } else if (viewHolder instanceof CommentHolder) {
            ((CommentHolder) viewHolder).ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskUtils.saveNavigationDrawerSelectedItem(context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                }
            });
        }
    }

    private void updateShoutToLocalDB(Shout shout) {
        // Writes the changed like or hug state and counts of the shout to the local database.
        DBRequestHandler.updateShout(shout);
    }

    /**
     * Shows the edit/delete menu as a popup as wide as the screen minus 20 pixels and as tall as
     * its content. It is focusable and closes on an outside touch, and each entry closes the popup
     * before acting.
     */
    private void showEditDeletePopup(final int position, final ShoutItemViewHolder shoutHolder, View button) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null because the popup window, not a view group, hosts this layout.
        View popupView = layoutInflater.inflate(R.layout.shout_edit_row, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                TaskUtils.getScreenWidth(context) - 20,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        //Clear the default translucent background
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);


        // editShoutLinearLayout
        View editShoutLinearLayout = popupView.findViewById(R.id.editShoutLinearLayout);
        editShoutLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // on click edit shout
                CommentRecyclerAdapter.this.editShout(position);
            }
        });


        // deleteShoutLinearLayout
        View deleteShoutLinearLayout = popupView.findViewById(R.id.deleteShoutLinearLayout);
        deleteShoutLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CommentRecyclerAdapter.this.deleteShout(position);
            }
        });

        // Drops the popup below the overflow button, shifted 10 pixels right and 20 pixels up.
        popupWindow.showAsDropDown(button, 10, -20);

    }

    /**
     * Passes the shout's id, text and image URL to the edit fragment under the keys shoutId,
     * shoutText and shoutImages, and opens it with the current screen kept on the back stack.
     */
    private void editShout(int position) {
        Bundle bundle = new Bundle();

        // shout is sending from here
        Shout toSendShout = (Shout) mRecyclerViewItems.get(position);
        bundle.putLong("shoutId", toSendShout.getId());
        bundle.putString("shoutText", toSendShout.getText());
        bundle.putString("shoutImages", toSendShout.getImageURL());

        ShoutEditFragment updateShout = new ShoutEditFragment();
        updateShout.setArguments(bundle);
        ViewUtils.launchFragmentKeepingInBackStack(context, updateShout);
    }

    private void deleteShout(int pos) {
        // Deletion itself runs only from the dialog's Yes button.
        showDeleteConfirmationDialog();
        // show a confirmation dialog
    }

    /**
     * Yes runs processShoutDeletion, while No has a null listener and so only closes the dialog.
     */
    private void showDeleteConfirmationDialog() {
        String messageText = this.context.getString(R.string.shout_delete_confirmation);
        FcsDialogHandler.showDialog(
                this.context,
                null,
                messageText,
                this.context.getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        CommentRecyclerAdapter.this.processShoutDeletion();
                    }
                },
                this.context.getString(R.string.no),
                null);
    }

    /**
     * Sends the delete request, removes the shout from the local database, clears the shout and
     * its comments from the list, then redraws. The success toast is shown right away. Returning to the previous screen happens
     * only when the server replies with a result of "1".
     */
    public void processShoutDeletion() {
        // delete on the server and from the local database
        Shout shout = (Shout) mRecyclerViewItems.get(0);
        // The server request runs asynchronously, so the local delete and the list clearing below
        // go ahead without waiting for its reply.
        new ShoutDeleteRequestTask(context).execute(shout.getId() + "");
        DBRequestHandler.deleteShoutBy(shout.getId());
        // removed from shout list together with its comments and update view
        mRecyclerViewItems.clear();
        // After clear the item count is 0, so the shout and all of its comments disappear
        // together.
        notifyDataSetChanged();
        Toast.makeText(this.context, this.context.getString(R.string.shout_delete_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the delete request with the shout id and the stored user token off the main thread. On
     * the reply it goes back a screen only when "result" is "1"; a missing key, a null response or
     * any other exception is printed and the screen stays as it is.
     */
    class ShoutDeleteRequestTask extends CustomAsyncTask<String, Void, JSONObject> {

        public ShoutDeleteRequestTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.deleteShout(params[0], UserPreferences.getToken(context));
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                // The result is compared as text, so only the exact string "1" counts as success.
                if (response.getString("result").equals("1")) {
                    goBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void goBack() {
        ((FcsActivity) context).onBackPressed();
    }

    private void showShout(ShoutItemViewHolder viewShoutHolder, int position) {

    }

    /**
     * Binds a comment row in order: user name and picture, like and hug buttons, message text,
     * relative time, and report link.
     */
    private void showComment(CommentHolder viewCommentHolder, int position) {
        Comment comment = (Comment) mRecyclerViewItems.get(position);
        setCommentUserProfile(viewCommentHolder, comment.user);
        // initialize like hug buttons
        initShoutLikeCommentButtonsForComment(position, viewCommentHolder);
        // The cleaned text is written back into the model, so later binds and the report message
        // use the text without backslashes.
        comment.commentMessage = TaskUtils.removeBackslashFromString(comment.commentMessage);
        viewCommentHolder.tvCommentMsg.setText(comment.commentMessage);
        viewCommentHolder.tvCommentTime.setText(getTime(position));
        setReportCommentButton(comment, viewCommentHolder.tvReport, position);
    }

    private void setReportCommentButton(Comment comment, TextView tvReport, final int position) {
        // Only comments written by someone else get the report link; visibility is set in both
        // branches because recycled holders may still hold the other state.
        if (!TaskUtils.isLoggedInUserEmail(comment.user.getEmail())) { // if not postOwner
            tvReport.setVisibility(View.VISIBLE);
            tvReport.setOnClickListener(v -> {
                // after report click
                showReportAlertDialog(position);
            });
        } else
            tvReport.setVisibility(View.GONE);
    }

    /**
     * The ordinals, 0 for SHOUT and 1 for COMMENT, are used as the RecyclerView view-type values.
     */
    private enum COMMENT_ROW_TYPE {
        SHOUT, COMMENT
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the shout card and every other position is a comment row; for a list of
        // one shout and two comments the types are 0, 1, 1.
        if (position == 0) {
            return COMMENT_ROW_TYPE.SHOUT.ordinal();
            // the post holder will show for post item
        } else {
            return COMMENT_ROW_TYPE.COMMENT.ordinal();
            // comment holder will show for this call
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the shout at index 0, so it is one more than the number of comments.
        return mRecyclerViewItems.size();
    }

    /**
     * Sets the commenter's name and picture and the tap action on the picture. For other users a
     * locally cached friend entry overrides both the name and the picture token; a first-seen
     * commenter is cached with the nickname shown and the comment's image path.
     */
    private void setCommentUserProfile(CommentHolder viewCommentHolder, User user) {
        String defaultNickName = user.getNickName();

        viewCommentHolder.tvUserName.setText(defaultNickName);

        // hid loading view
        viewCommentHolder.imageLoadingView.setVisibility(View.GONE);

        // show proper profile picture
        viewCommentHolder.ivUserImage.setVisibility(View.VISIBLE);
        viewCommentHolder.ivUserImage.setImageDrawable(null);

        if (!TaskUtils.isLoggedInUserEmail(user.getEmail())) {
            Log.d("CommentAdapter", "shoutOwner.getEmail()= " + user.getEmail());
            initViewProfile(viewCommentHolder, user.getEmail());
        } else {
            // initialize me profile view
            initMeViewProfile(viewCommentHolder);
        }

        // This link from the comment's image path is the default, replaced below for the logged-in
        // user or for a cached friend.
        String pictureLink = ServerRequestHandler.getPictureLink(user.getImagePath());
        if (TaskUtils.isLoggedInUserEmail(user.getEmail()))
            pictureLink = LoggedInUser.getInstance().getProfilePictureLink();
        else if (DBRequestHandler.isFriendProfileInserted(user.getEmail())) {
            viewCommentHolder.tvUserName.setText(DBRequestHandler.getFriendProfileNN(user.getEmail()));
            pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(user.getEmail()));
        } else {
            // The cache entry uses the name already in the TextView, which at this point is the
            // nickname set above.
            DBRequestHandler.insertFriendProfile(user.getEmail(), viewCommentHolder.tvUserName.getText().toString(), user.getImagePath(), "null", TaskUtils.getCurrentSystemTime());
        }
        imageLoader.displayImage((MainPageActivity) context, pictureLink, viewCommentHolder.ivUserImage, viewCommentHolder.imageLoadingView);
        Log.d("pictureLink", pictureLink);
    }

    /**
     * Sets up the comment's like and hug buttons with the same one-shot rule used for the shout,
     * but these changes only go to the server and are not written to the local database.
     */
    private void initShoutLikeCommentButtonsForComment(final int position, final CommentHolder viewCommentHolder) {
        Comment currentComment = (Comment) mRecyclerViewItems.get(position);
        // set like action

        viewCommentHolder.btnCommentLike.setCompoundDrawablesWithIntrinsicBounds(currentComment.isLiked ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
        viewCommentHolder.btnCommentLike.setText(currentComment.likeCount > 0 ? currentComment.likeCount + "" : "");

        // set Hug action
        viewCommentHolder.btnCommentHug.setCompoundDrawablesWithIntrinsicBounds(currentComment.isHugged ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
        viewCommentHolder.btnCommentHug.setText(currentComment.hugCount > 0 ? currentComment.hugCount + "" : "");

        // set new value on item click
        viewCommentHolder.btnCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the comment at tap time; an already liked comment returns early, so the
                // count only ever rises by one, for example 2 becomes 3.
                final Comment previousComment = (Comment) mRecyclerViewItems.get(position);
                int oldLikeCount = previousComment.likeCount;
                if (previousComment.isLiked)
                    return; // to avoid multiple like on 1 post

                // change the icon
                previousComment.isLiked = !previousComment.isLiked;
                viewCommentHolder.btnCommentLike.setCompoundDrawablesWithIntrinsicBounds(previousComment.isLiked ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);

                // change the value..
                if (previousComment.isLiked)
                    oldLikeCount++;
                else oldLikeCount--;
                previousComment.likeCount = oldLikeCount;
                viewCommentHolder.btnCommentLike.setText(oldLikeCount > 0 ? oldLikeCount + "" : "");

                // send the request to server
                ((MainPageActivity) context).insertLikeHugToServer(context, previousComment.commentId + "", ResponseType.likeOnComment);
            }
        });

        viewCommentHolder.btnCommentHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule for hugs: an already hugged comment is left untouched, otherwise the
                // flag becomes true and the count goes up by one before hugOnComment is sent.
                final Comment previousComment = (Comment) mRecyclerViewItems.get(position);
                int oldHugCount = previousComment.hugCount;
                if (previousComment.isHugged)
                    return; // to avoid multiple hug on 1 comment

                // change the icon
                previousComment.isHugged = !previousComment.isHugged;
                viewCommentHolder.btnCommentHug.setCompoundDrawablesWithIntrinsicBounds(previousComment.isHugged ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);

                // change the value..
                if (previousComment.isHugged)
                    oldHugCount++;
                else oldHugCount--;
                previousComment.hugCount = oldHugCount;
                viewCommentHolder.btnCommentHug.setText(oldHugCount > 0 ? oldHugCount + "" : "");

                // send the request to server
                ((MainPageActivity) context).insertLikeHugToServer(context, previousComment.commentId + "", ResponseType.hugOnComment);
            }
        });
    }

    /**
     * Unlike the shout's time string, the comment's time is passed to getTimeDifferenceFromNow
     * without any parsing.
     */
    private String getTime(int position) {
        Comment currentComment = (Comment) mRecyclerViewItems.get(position);
        return TaskUtils.getTimeDifferenceFromNow(context, currentComment.commentTime);
    }


    /**
     * ************************** View Holder for List ****************************************
     */

    public class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of one comment row, looked up once when the holder is created and reused
         * on every bind.
         */
        ImageView ivUserImage;
        TextView tvUserName;
        TextView tvCommentMsg;
        TextView tvCommentTime;
        TextView tvReport;
        Button btnCommentLike;
        Button btnCommentHug;
        ProgressBar imageLoadingView;


        /**
         * The views are looked up inside this row's own layout, so the ids shared with the shout
         * card resolve to the comment row's picture and buttons.
         */
        public CommentHolder(View v) {
            super(v);
            ivUserImage = (ImageView) v.findViewById(R.id.listItemShoutProfilePicture);
            tvUserName = (TextView) v.findViewById(R.id.tvCommentUserName);
            tvCommentMsg = (TextView) v.findViewById(R.id.tvCommentMessage);
            tvReport = (TextView) v.findViewById(R.id.tvReportComment);
            tvCommentTime = (TextView) v.findViewById(R.id.tvCommentTime);
            btnCommentLike = (Button) v.findViewById(R.id.btnShoutLike);
            btnCommentHug = (Button) v.findViewById(R.id.btnShoutHug);
            imageLoadingView = (ProgressBar) v.findViewById(R.id.progress_bar_profile);
        }
    }
}
