/*
 * Caches the views of one shout list row, so that a RecyclerView adapter can bind text, images,
 * buttons and overflow controls without repeating the lookups. All lookups run once, in the
 * constructor, against the row view passed in.
 */
package com.cylerex.fcsocial.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;

public class ShoutItemViewHolder extends RecyclerView.ViewHolder {

    public TextView shoutText;
    public TextView userName;
    public TextView shoutTimeTextView;
    public ImageView profilePicture;
    public ProgressBar profileLoadingView;

    /**
     * These are declared as plain View, so the layout may use any view class for these controls.
     */
    public View deleteView;
    public View editView;

    public View startChatView;
    public View layoutStartChat;

    public Button btnShoutLike;
    public Button btnShoutHug;
    public Button btnShoutComment;

    public Spinner spinnerEditDelete;
    public View imgBtnOverflow;

    public View editDeleteView;

    public ImageView shoutImageFullscreenIcon;


    public ImageView shoutImageView;
    public ProgressBar shoutLoadingView;


    /**
     * Every field is looked up by id under itemView. An id missing from the inflated layout leaves
     * its field null, and a cast field whose view has a different class throws ClassCastException
     * here.
     */
    public ShoutItemViewHolder(View itemView) {
        super(itemView);
        shoutText = (TextView) itemView.findViewById(R.id.listItemShoutPostText);
        shoutTimeTextView = (TextView) itemView.findViewById(R.id.listItemShoutPostTime);
        profilePicture = (ImageView) itemView.findViewById(R.id.listItemShoutProfilePicture);
        // This lookup and the one for progress_bar_shout need no cast, because findViewById infers
        // its return type from the field.
        profileLoadingView = itemView.findViewById(R.id.progress_bar_profile);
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

        shoutImageView = (ImageView)itemView.findViewById(R.id.shoutImageView);
        shoutLoadingView = itemView.findViewById(R.id.progress_bar_shout);
        shoutImageFullscreenIcon = (ImageView) itemView.findViewById(R.id.shoutImageFullscreenIcon);
    }
}
