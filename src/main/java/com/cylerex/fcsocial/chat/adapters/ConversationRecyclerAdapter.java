/*
 * Shows a conversation's messages in a RecyclerView, using one row layout for messages whose uid
 * matches the current user's UserPreferences.getQrCode value and another layout for all other
 * messages. Each bind picks a look by content type: text in a bubble, an image or drawing loaded
 * through FcsImageLoader, a bundled gift picture, or, on sent rows only, nothing for a
 * correct-guess notice. Taps open a full-screen image pager or, for a received drawing, the
 * guessing game. Long presses and the delete icon open dialogs that can copy text or delete a
 * message from the local database and from the shared list, then redraw the list. Horizontal
 * swipes on any row go to the hosting fragment when it implements SwipeInterface.
 */
package com.cylerex.fcsocial.chat.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.chat.conversation.drawthis.GuessFragment;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.common.ImagePagerFragment;
import com.cylerex.fcsocial.giftAndCoin.config.GiftConfig;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.fcsocial.widget.SwipeTouchListener.OnSwipeTouchListener;
import com.cylerex.fcsocial.widget.SwipeTouchListener.SwipeInterface;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ConversationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener {
    Context context;

    private static final int ROW_ME = 0;
    private static final int ROW_YOU = 1;
    /**
     * When true, received rows hide the picture of IMAGE messages only; drawings and gifts stay
     * visible. The setter does not notify the adapter, so the flag shows only as rows are bound
     * again.
     */
    private boolean hide_received_photos = false;
    LayoutInflater inflater;
    /**
     * Caller's list held by reference: binding rewrites message text in place and the delete
     * actions remove entries from it.
     */
    List<Message> messages;
    private FcsImageLoader imageLoader;
    String friendName;
    /**
     * Chat session id, passed to the guess page and used in the time-based existence check before
     * a delete.
     */
    int csid;
    String friendUid = "";
    /**
     * Stays null unless the fragment given to the constructor implements SwipeInterface, so every
     * swipe handler checks it before forwarding.
     */
    private SwipeInterface mSwipeInterfaceCallback = null;

    /**
     * Holder for messages sent by the current user; it has no profile picture and no delete icon,
     * unlike the received-row holder.
     */
    public class RowMeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        RelativeLayout layoutMedia;
        public RelativeLayout imageCoverLayout;
        ImageView mediaImageView;
        ProgressBar imageLoadingView;
        TextView tvMessage;
        TextView tvMediaMessage;
        TextView tvTime;
        TextView tvTimeMedia;
        TextView tvCupidSentence;

        public RowMeViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.layout_chat_me_message);
            layoutMedia = itemView.findViewById(R.id.layout_chat_me_media);
            imageCoverLayout = itemView.findViewById(R.id.imageCoverLayout);
            mediaImageView = itemView.findViewById(R.id.ivChatMediaImageMe);
            imageLoadingView = itemView.findViewById(R.id.progress_bar_image_loading);
            tvMessage = (EmojiconTextView) itemView.findViewById(R.id.tvChatMeMassage);
            tvMediaMessage = itemView.findViewById(R.id.tvChatMeMediaMessage);
            tvTime = itemView.findViewById(R.id.tvChatMeTime);
            tvTimeMedia = itemView.findViewById(R.id.tvChatMeTimeMedia);
            tvCupidSentence = itemView.findViewById(R.id.tvCupidMatchMakerSentence);
            // Swipes on the whole row are forwarded to the fragment, so the chat can react to a
            // left or right swipe wherever the user touches.
            itemView.setOnTouchListener(new OnSwipeTouchListener(context) {
                @Override
                public void onSwipeRight() {
                    if(mSwipeInterfaceCallback != null) {
                        mSwipeInterfaceCallback.onSwipeRight();
                    }
                }

                @Override
                public void onSwipeLeft(){
                    if(mSwipeInterfaceCallback != null) {
                        mSwipeInterfaceCallback.onSwipeLeft();
                    }
                }
            });
        }
    }

    /**
     * Holder for messages from the other party; it adds the sender's profile picture and a delete
     * icon shown over images and drawings.
     */
    public class RowYouViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutMessage;
        RelativeLayout layoutMedia;
        RelativeLayout imageCoverLayout;
        ImageView mediaImageView;
        ProgressBar imageLoadingView;
        TextView tvMessage;
        TextView tvMediaMessage;
        TextView tvTime;
        TextView tvTimeMedia;
        ImageView ivProfilePicture;
        TextView tvCupidSentence;
        ImageView ivDeleteImg;

        public RowYouViewHolder(View itemView) {
            super(itemView);
            layoutMessage = itemView.findViewById(R.id.layout_chat_you_message);
            layoutMedia = itemView.findViewById(R.id.layout_chat_you_media);
            imageCoverLayout = itemView.findViewById(R.id.imageCoverLayout);
            mediaImageView = itemView.findViewById(R.id.ivChatMediaImageYou);
            imageLoadingView = itemView.findViewById(R.id.progress_bar_image_loading);
            tvMessage = (EmojiconTextView) itemView.findViewById(R.id.tvChatYouMessage);
            tvMediaMessage = itemView.findViewById(R.id.tvChatYouMediaMessage);
            tvTime = itemView.findViewById(R.id.tvChatYouTime);
            tvTimeMedia = itemView.findViewById(R.id.tvChatYouTimeMedia);
            ivProfilePicture = itemView.findViewById(R.id.profilePhotoListImageView);
            tvCupidSentence = itemView.findViewById(R.id.tvCupidMatchMakerSentence);
            ivDeleteImg = itemView.findViewById(R.id.iv_delete_img);
            itemView.setOnTouchListener(new OnSwipeTouchListener(context) {
                @Override
                public void onSwipeRight() {
                    if(mSwipeInterfaceCallback != null) {
                        mSwipeInterfaceCallback.onSwipeRight();
                    }
                }

                @Override
                public void onSwipeLeft(){
                    if(mSwipeInterfaceCallback != null) {
                        mSwipeInterfaceCallback.onSwipeLeft();
                    }
                }
            });
        }
    }

    //check for the message, is from me or from friend
    @Override
    public int getItemViewType(int position) {
        UserPreferences.getQrCode(context);
        // A message is "mine" when its uid equals the stored QR code value; any other uid,
        // including another user in the session, gets the received layout.
        if (messages.get(position).getUid().equals(UserPreferences.getQrCode(context))) {
            return ROW_ME;
        } else {
            return ROW_YOU;
        }
    }

    public ConversationRecyclerAdapter(Context context, FcsFragment chatFragment, List<Message> messages, String friendName, int cs_id) {
        this.context = context;
        this.messages = messages;
        this.friendName = friendName;
        this.csid = cs_id;
        Log.d("ChattingRecyclerAdapter", "friendName " + friendName);
        imageLoader = new FcsImageLoader();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An instanceof check lets any FcsFragment be passed; fragments without swipe support just
        // leave the callback null.
        if(chatFragment instanceof SwipeInterface) {
            mSwipeInterfaceCallback = (SwipeInterface) chatFragment;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types map one-to-one to holder classes, which lets onBindViewHolder dispatch on the
        // holder's class instead of the view type.
        if(viewType == ROW_ME)  {
            // Inflated with a null root, so layout_ attributes on the row XML's root are not
            // applied and RecyclerView gives the row default layout params.
            View view = inflater.inflate(R.layout.fragment_conversation_row_me, null);
            holder = new RowMeViewHolder(view);
        }
        else{
            View view = inflater.inflate(R.layout.fragment_conversation_row_you, null);
            holder = new RowYouViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RowMeViewHolder) {
            RowMeViewHolder me = (RowMeViewHolder) holder;
            showMeRow(me, position);
        }
        else {
            RowYouViewHolder you = (RowYouViewHolder) holder;
            showYouRow(you, position);
        }
    }

    /**
     * Holders are recycled, so every branch sets visibility, background, padding and listeners
     * again rather than relying on what the view held for its previous message.
     */
    private void showMeRow(RowMeViewHolder holder, int position) {
        Log.d("Recycler view", "= getContentType " + messages.get(position).getContentType() + " position=" + position);
        Log.d("Recycler view", " message status= " + messages.get(position).getStatus());
        Log.d("Recycler view", messages.get(position).getMessage() + "=message,  m id= " + messages.get(position).getMsgId());
        final Message.MESSAGE_CONTENT_TYPE messageContentType = messages.get(position).getContentType();
        final String drawKeyword = messages.get(position).getDrawKeyword();
        final String drawLanguage = messages.get(position).getDrawLanguage();
        if (messageContentType == Message.MESSAGE_CONTENT_TYPE.GIFT ||
                messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ||
                messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            String fileName;
            // For a sent image or drawing whose message text passes TaskUtils.isAnImage, that text
            // is used as the picture source unchanged; gifts and other values are turned into a
            // server link from the trimmed text.
            if ((messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) &&
                    TaskUtils.isAnImage(messages.get(position).getMessage())) {
                fileName = messages.get(position).getMessage();
            } else {
                fileName = ServerRequestHandler.getPictureLink(messages.get(position).getMessage().trim());
            }
            final String pictureLink = fileName;
            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);
            // Gift images get no tap or long-press actions; clearing both listeners stops a
            // recycled view from keeping the previous row's handlers.
            if(messageContentType != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                initImageClickListener(holder.mediaImageView, fileName, drawKeyword, drawLanguage, messageContentType, true);
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
            }
            else {
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
            }
            if (messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                // Photos are capped by the chat_image_width dimension resource; drawings are
                // capped at 220 dp converted to pixels, so a drawing's cap does not follow that
                // resource.
                int imageDimension = messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE
                        ? context.getResources().getDimensionPixelSize(R.dimen.chat_image_width) : TaskUtils.dpToPx(220.0F, context);
                // Images and drawings sit inside the sent-message bubble with a 20 px inset on
                // every side and at least 200 px in each direction.
                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_me_9);
                holder.imageCoverLayout.setPadding(20, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setMaxHeight(imageDimension);
                holder.mediaImageView.setMaxWidth(imageDimension);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                // Clearing the drawable first keeps the recycled view from showing the previous
                // row's picture while the new one loads. The cast requires the adapter's context
                // to be a MainPageActivity.
                holder.mediaImageView.setImageDrawable(null);
                imageLoader.displayImage((MainPageActivity) context, pictureLink, holder.mediaImageView, holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));
            }
            else {
                int imageDimension = context.getResources().getDimensionPixelSize(R.dimen.chat_gift_width);
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);
                holder.mediaImageView.setMaxHeight(imageDimension);
                holder.mediaImageView.setMaxWidth(imageDimension);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The friend's trimmed name replaces the placeholder text inside the "sent gift"
                // string, so friendName must not be null.
                String giftSentMessage = context.getString(R.string.sent_user_gift).replace(context.getString(R.string.user_name_placeholder),friendName.trim());
                holder.tvMediaMessage.setText(giftSentMessage);
                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                // For gifts the message text is the numeric gift id; a non-numeric value makes
                // parseInt throw NumberFormatException during binding.
                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(Integer.parseInt(messages.get(position).getMessage())).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }
        }
        else if(messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.GONE);
        }
        else  {
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.layoutMedia.setVisibility(View.GONE);
            holder.tvMessage.setBackgroundResource(R.drawable.chat_bubble_me_9);
            // Backslashes are stripped and the cleaned text is written back into the Message, so
            // the list itself changes and later binds work on the cleaned text.
            messages.get(position).setMessage(TaskUtils.removeBackslashFromString(messages.get(position).getMessage()));
            holder.tvMessage.setText(messages.get(position).getMessage());
            holder.tvTime.setText(getTime(position));
            // The message id is kept as the view's tag because onLongClick is shared by all text
            // rows and reads the id back from the tag to know what to delete.
            holder.tvMessage.setTag(messages.get(position).getMsgId());
            holder.tvMessage.setOnLongClickListener(this);
        }
    }

    private void showYouRow(RowYouViewHolder holder, int position) {
        final Message.MESSAGE_CONTENT_TYPE messageContentType = messages.get(position).getContentType();
        final String drawKeyword = messages.get(position).getDrawKeyword();
        final String drawLanguage = messages.get(position).getDrawLanguage();
        String fileName;
        if (messageContentType == Message.MESSAGE_CONTENT_TYPE.GIFT ||
                messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ||
                messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            // Unlike sent rows, received media always goes through getPictureLink on the trimmed
            // message text, with no isAnImage shortcut.
            fileName = ServerRequestHandler.getPictureLink(messages.get(position).getMessage().trim());
            final String pictureLink = fileName;
            holder.layoutMessage.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);
            if(messageContentType != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                // Only received images and drawings show the delete icon; its click handler is
                // bound to this row's message id.
                holder.ivDeleteImg.setVisibility(View.VISIBLE);
                initImageClickListener(holder.mediaImageView, fileName, drawKeyword, drawLanguage, messageContentType, false);
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
                DeleteImageClickListener(holder.ivDeleteImg, messages.get(position).getMsgId());
            }
            else {
                holder.ivDeleteImg.setVisibility(View.GONE);
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
                holder.ivDeleteImg.setOnClickListener(null);
            }
            if (messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                int imageDimension = messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE
                        ? context.getResources().getDimensionPixelSize(R.dimen.chat_image_width) : TaskUtils.dpToPx(220.0F, context);
                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_you_new);
                // Received bubbles use a 33 px left padding against 20 px on the other sides.
                holder.imageCoverLayout.setPadding(33, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);

                // Fresh layout params on every bind place the picture below the time label and
                // replace any params the recycled view had.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, holder.tvTimeMedia.getId());
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setLayoutParams(params);
                holder.mediaImageView.setMaxHeight(imageDimension);
                holder.mediaImageView.setMaxWidth(imageDimension);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                // The hide-photos flag is checked only here, so it affects received IMAGE messages
                // and never drawings.
                holder.mediaImageView.setVisibility(hide_received_photos && messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ? View.GONE : View.VISIBLE);
                holder.mediaImageView.setImageDrawable(null);
                imageLoader.displayImage((MainPageActivity) context, pictureLink, holder.mediaImageView, holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));
            }
            else {
                int imageDimension = context.getResources().getDimensionPixelSize(R.dimen.chat_gift_width);
                holder.ivDeleteImg.setVisibility(View.GONE);
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);
                holder.mediaImageView.setMaxWidth(imageDimension);
                holder.mediaImageView.setMaxHeight(imageDimension);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String receiveGiftMessage = context.getString(R.string.receive_gift).replace(context.getString(R.string.user_name_placeholder),friendName.trim());
                holder.tvMediaMessage.setText(receiveGiftMessage);
                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(Integer.parseInt(messages.get(position).getMessage())).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }
        }
        else {
            holder.layoutMessage.setVisibility(View.VISIBLE);
            holder.layoutMedia.setVisibility(View.GONE);
            // DRAW_GAME_CORRECT_GUESS has no branch on received rows, so such a message is shown
            // here as ordinary text.
            messages.get(position).setMessage(TaskUtils.removeBackslashFromString(messages.get(position).getMessage()));
            holder.tvMessage.setText(messages.get(position).getMessage());
            holder.tvTime.setText(getTime(position));
            holder.tvMessage.setTag(messages.get(position).getMsgId());
            holder.tvMessage.setOnLongClickListener(this);
        }
        // The picture starts as the link built from the chat session's token, and is replaced by
        // the stored friend profile's token when that profile exists.
        String chatFriendToken  = DBRequestHandler.getChatSessionToken(messages.get(position).getCsId());
        String chatFriendLink = ServerRequestHandler.getPictureLink(chatFriendToken);
        // Make sure the friend profile exists in the table
        if(DBRequestHandler.isFriendProfileInserted(messages.get(position).getUid())) {
            chatFriendLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(messages.get(position).getUid()));
        }
        else {
            // Try inserting the user profile and display the chat session profile token
            String chatFriendNickname = DBRequestHandler.getChatSessionNN(messages.get(position).getCsId());
            // When no profile row exists and both the session link and nickname are non-empty, a
            // profile is saved from the session data with the string "null" in one field and the
            // current time; this bind still shows the session link.
            if(TaskUtils.isNotEmpty(chatFriendLink) && TaskUtils.isNotEmpty(chatFriendNickname)) {
                // Insert the friend profile
                DBRequestHandler.insertFriendProfile(messages.get(position).getUid(), chatFriendNickname, chatFriendToken, "null", TaskUtils.getCurrentSystemTime());
            }
        }
        // An empty link falls back to the bundled placeholder photo; otherwise the picture loads
        // and a tap opens the friend's profile.
        if(TaskUtils.isNotEmpty(chatFriendLink)) {
            imageLoader.displayImage((MainPageActivity) context, chatFriendLink, holder.ivProfilePicture);
            // friendUid is one field for the whole adapter; the click listener reads it at tap
            // time, not the value captured when this row was bound.
            friendUid = messages.get(position).getUid();
            holder.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TaskUtils.isNotEmpty(friendUid)) {
                        ViewUtils.openFriendProfilePage(friendUid, context, false);
                    }
                }
            });
        }
        else {
            holder.ivProfilePicture.setImageResource(com.cylerex.fcsocial.R.drawable.photo);
        }
    }

    /**
     * Opens the guessing screen for a received drawing and keeps the current screen in the back
     * stack, so Back returns to the chat.
     */
    private void openGuessPage(String language, String drawItemName, String pictureIdentifier, int csId) {
        Log.d("DrawTest", drawItemName + " = drawItemName= " + pictureIdentifier);
        FcsFragment guessFragment = GuessFragment.newInstance(language, drawItemName, pictureIdentifier, csId);
        ViewUtils.launchFragmentKeepingInBackStack(context, guessFragment);
    }

    /**
     * Sets the tap action for a media view in three cases: gifts get none, received drawings open
     * the guess page, and every other case opens the image viewer.
     */
    private void initImageClickListener(final ImageView imageView, final String pictureLink, final String drawItemName, final String drawLanguage, final Message.MESSAGE_CONTENT_TYPE messageType, final boolean isFromMe) {
        if(messageType == Message.MESSAGE_CONTENT_TYPE.GIFT) {
            imageView.setOnClickListener(null);
        }
        else if(messageType == Message.MESSAGE_CONTENT_TYPE.DRAWING && !isFromMe) {
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    openGuessPage(drawLanguage, drawItemName, pictureLink, csid);
                }
            });
        }
        else {
            // The viewer gets a one-item list starting at index 0, plus the image's screen
            // position and size taken at tap time, so it can open from where the thumbnail sits.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    List<String> resources = new ArrayList<>();
                    resources.add(pictureLink);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    ImagePagerFragment imagePagerFragment = ImagePagerFragment.newInstance(resources, 0, location, imageView.getWidth(), imageView.getHeight());
                    ViewUtils.launchPopUpFragment(context, imagePagerFragment);
                }
            });
        }
    }

    private void showCupidMatchTextView(TextView tvCupidMatchMakerSentence) {
        try {
            Log.d("Adapter", "ChattingFragment.commonInterestMessage " + Message.getCommonMessage());
            tvCupidMatchMakerSentence.setText(Message.getCommonMessage());
            tvCupidMatchMakerSentence.setVisibility(View.VISIBLE);
        }
        catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the message time as 12-hour clock with AM/PM marker in the local time zone; for
     * example 14:05 becomes "02:05 PM".
     */
    private String getTime(int position) {
        return TaskUtils.getDateInFormat(messages.get(position).getTime(), "hh:mm a", TaskUtils.LOCAL_TIME_ZONE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Shared by every text bubble; any other view returns false so the long press is not consumed.
     */
    public boolean onLongClick(final View v) {
        int id = v.getId();
        if (id == R.id.tvChatMeMassage || id == R.id.tvChatYouMessage) {
            TextView tv = (TextView) v;
            final String text = tv.getText().toString();
            // The tag was set to the message id during binding; casting to long unboxes it, so a
            // missing tag would throw instead of returning.
            final long msgId = (long) tv.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setItems(new CharSequence[]
                    { context.getText(R.string.copy).toString(),
                            context.getText(R.string.delete).toString()
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 copies the bubble's shown text to the clipboard, using that
                            // text as both label and content; item 1 deletes.
                            if(which == 0) {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(text, text);
                                clipboard.setPrimaryClip(clip);
                            }
                            else if(which == 1) {
                                // Deletion happens only if the database finds the message by id or
                                // by the session-and-id time check; otherwise the dialog just
                                // closes and the list is unchanged.
                                if(DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)) {
                                    DBRequestHandler.deleteMessage(msgId);
                                    // Removes only the first entry with a matching id, then breaks
                                    // at once so the for-each iterator is never advanced after the
                                    // list changed, which would throw
                                    // ConcurrentModificationException.
                                    for(Message message : messages) {
                                        if(message.getMsgId() == msgId) {
                                            messages.remove(message);
                                            break;
                                        }
                                    }
                                    // Refreshes the whole list, because removal is by value and
                                    // the removed row's position is not tracked.
                                    notifyDataSetChanged();
                                }
                            }
                            // Runs for both choices, so the dialog closes whether the user copied
                            // or deleted.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Gives an image or drawing view a one-item menu whose only choice, Delete, removes that
     * message the same way a text bubble's Delete does.
     */
    private void ImageLongClickListener(ImageView imageView, final long msgId) {
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(final View v) {
                int id = v.getId();
                // The id check limits the menu to the two media image views the holders use; any
                // other view returns false.
                if (id == R.id.ivChatMediaImageMe || id == R.id.ivChatMediaImageYou) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setItems(new CharSequence[]
                            {context.getText(R.string.delete).toString()

                            }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                if (DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)) {
                                    DBRequestHandler.deleteMessage(msgId);
                                    for(Message message : messages) {
                                        if(message.getMsgId() == msgId) {
                                            messages.remove(message);
                                            break;
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds the received-row delete icon to a yes/no confirmation; only Yes deletes the message,
     * using the same existence checks and list removal as the long-press menus.
     */
    private void DeleteImageClickListener(ImageView imageView, final long msgId) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if(id == R.id.iv_delete_img){
                    ViewUtils.show_alert_with_yes_no_button(context,context.getString(R.string.delete_image_message),context.getString(R.string.yes),context.getString(R.string.no),true, new DialogCallback() {
                        @Override
                        public void OnPressedYesButton() {
                            // The id is captured when the row is bound, so a recycled icon deletes
                            // whatever message it was last bound to.
                            if(DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)){
                                DBRequestHandler.deleteMessage(msgId);
                                for(Message message : messages){
                                    if(message.getMsgId() == msgId){
                                        messages.remove(message);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void OnPressedNoButton() {

                        }
                    });

                }
            }
        });
    }

    /**
     * Only stores the flag; callers must redraw the list for already shown rows to pick up the
     * change.
     */
    public void setHide_received_photos(boolean hide_received_photos) {
        this.hide_received_photos = hide_received_photos;
    }
}
