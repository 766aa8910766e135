/*
 * Shows the user's chat sessions as RecyclerView rows and decides what a tap on a row does.
 * Binding fills each row from its ChatSession and resolves the profile picture URL once through
 * the local friend-profile store, then caches that URL on the session. A string view mode is read
 * by both the click handlers and the binder. It decides whether a tap toggles the row's selection,
 * opens the conversation pager, or both, and whether radio buttons show. A long press stores the
 * session id in selectedCsid and asks for confirmation, and the dialog's yes button later passes
 * that id to MainPageActivity for deletion.
 */
package com.cylerex.fcsocial.chat.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.ConversationViewPagerFragment;
import com.cylerex.fcsocial.common.NoItemHandler;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.localdatabase.DBAdapter;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatListRecyclerAdapter extends RecyclerView.Adapter<ChatListRecyclerAdapter.ViewHolder> {
    List<ChatSession> chatSessions;
    Context context;
    LayoutInflater inflater;
    Bundle arguments;
    /**
     * Written by the latest long press and read later by the dialog's yes handler, so it holds the
     * id of one session at a time.
     */
    int[] selectedCsid;
    /**
     * One of LIST_NORMAL_MODE, LIST_DELETE_MODE or LIST_SELECT_MODE; the constructor starts it in
     * normal mode.
     */
    String viewMode;
    FcsImageLoader imageLoader;
    NoItemHandler noItemHandler;


    /**
     * The context must be a MainPageActivity, because binding and the delete dialog cast it to
     * one.
     */
    public ChatListRecyclerAdapter(Context context, List<ChatSession> chatSessions, NoItemHandler noItemHandler, Bundle arguments) {
        this.context = context;
        this.chatSessions = chatSessions;
        imageLoader = new FcsImageLoader();
        viewMode = "LIST_NORMAL_MODE";
        this.noItemHandler = noItemHandler;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arguments = arguments;
    }

    /**
     * Only swaps the list reference and makes no notify call, so the caller must trigger the
     * redraw itself.
     */
    public void updateList(List<ChatSession> chatSessions) {
        this.chatSessions = chatSessions;
    }

    /**
     * Looks up the row's views once and registers itself as the row's click and long-click
     * listener, so the handlers read the current row from getAdapterPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView tvSubject;
        EmojiconTextView tvMessage;
        TextView tvTime;
        TextView tvCount;
        RadioButton radio;
        ImageView profilePicture;
        ProgressBar profileLoadingView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            tvSubject = itemView.findViewById(R.id.chatListSubjTextView);
            tvMessage = itemView.findViewById(R.id.chatListMsgTextView);
            tvTime = itemView.findViewById(R.id.chatListTimeTextView);
            tvCount = itemView.findViewById(R.id.chatListMsgCount);
            profilePicture = itemView.findViewById(R.id.profilePhotoListImageView);
            radio = itemView.findViewById(R.id.radioBtnRmvCht);
            profileLoadingView = (ProgressBar) itemView.findViewById(R.id.progress_bar_profile);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is negative (NO_POSITION) while the row is being removed or
            // rebound, so such taps are dropped.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0)
                return;
            // Delete mode only flips the selection; notifyDataSetChanged rebinds every row so the
            // radio button shows the new state.
            if (getViewMode().equals("LIST_DELETE_MODE")) {
                chatSessions.get(adapterPosition).setIsSelected(!chatSessions.get(adapterPosition)
                        .isSelected());
                notifyDataSetChanged();

            } else if (getViewMode().equals("LIST_SELECT_MODE")) { // Select Mode
                // Select mode flips the selection and also opens the conversation at this
                // position.
                chatSessions.get(adapterPosition).setIsSelected(!chatSessions.get(adapterPosition)
                        .isSelected());
                openConversationPage(adapterPosition);

            } else if (getViewMode().equals("LIST_NORMAL_MODE")) { // Normal Mode
                openConversationPage(adapterPosition);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Any exception, such as one from a stale position, is caught and the long press is
            // reported as not handled by returning false.
            try {
                String name = chatSessions.get(getAdapterPosition()).getName();
                // Kept in a field because the dialog callback runs later and deletes whatever id
                // is stored there.
                selectedCsid = new int[]{chatSessions.get(getAdapterPosition()).getId()};
                // A session without a name is shown under a name derived from its member id
                // instead.
                name = TaskUtils.isEmpty(name)
                        ? TaskUtils.getNameFromEmail(chatSessions.get(getAdapterPosition())
                        .getMemberId()) : name;
                String message = context.getString(R.string.delete_chat_with) + " ''"
                        + name + "''" + "?";
                openAlertDialog(message);
            } catch (Exception ignored) {
                return false;
            }
            return true;
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view; // inflate the layout
        view = inflater.inflate(R.layout.fragment_chat_list_row, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The cleaned message is written back into the session, so the cleanup persists for later
        // binds and for the conversation pager.
        chatSessions.get(position).setLastUnreadMsg(TaskUtils.removeBackslashFromString(chatSessions.get(position).getLastUnreadMsg()));
        holder.tvSubject.setText(chatSessions.get(position).getName());
        holder.tvMessage.setText(chatSessions.get(position).getLastUnreadMsg());
        holder.tvTime.setText(chatSessions.get(position).getTime());
        // The default picture link comes from the session's own token and is kept when no stored
        // friend profile is found.
        String url = ServerRequestHandler.getPictureLink(chatSessions.get(position).getCsToken());
        // An empty imageUrl means the picture is not resolved yet. A stored friend profile then
        // overrides the title with its stored name and the picture with its own token, which is
        // also saved for this session and member. Otherwise a profile is inserted from the
        // session's name and token with the current time. Caching the URL afterwards lets later
        // binds skip these database calls.
        if (TaskUtils.isEmpty(chatSessions.get(position).getImageUrl())) {
            if (DBRequestHandler.isFriendProfileInserted(chatSessions.get(position).getMemberId())) {
                holder.tvSubject.setText(DBRequestHandler.getFriendProfileNN(chatSessions.get(position).getMemberId()));
                url = ServerRequestHandler
                        .getPictureLink(DBRequestHandler.getFriendProfilePToken(chatSessions.get(position).getMemberId()));
                DBAdapter.getInstance().updateItokenFromCsidNUid(
                        chatSessions.get(position).getId(), chatSessions.get(position).getMemberId(),
                        DBRequestHandler.getFriendProfilePToken(chatSessions.get(position).getMemberId()));
            } else DBRequestHandler.insertFriendProfile(chatSessions.get(position).getMemberId(),
                    chatSessions.get(position).getName(), chatSessions.get(position).getCsToken(), "null",
                    TaskUtils.getCurrentSystemTime());
            chatSessions.get(position).setImageUrl(url);
        } else
            url = chatSessions.get(position).getImageUrl();

        // Holders are reused, so both views are reset before the loader, which gets the progress
        // bar along with the image view, takes over.
        holder.profileLoadingView.setVisibility(View.GONE);
        holder.profilePicture.setVisibility(View.VISIBLE);
        // getItemViewType returns the position unchanged, so this index equals position.
        int lastBindPosition = getItemViewType(position);

        // The picture is hidden when the session token gives an empty link, even if a stored
        // profile supplied another URL.
        if (TaskUtils.isEmpty(ServerRequestHandler.getPictureLink(chatSessions.get(lastBindPosition).getCsToken())))
            holder.profilePicture.setVisibility(View.GONE);
        else {
            imageLoader.displayImage((MainPageActivity) context, url,
                    holder.profilePicture, holder.profileLoadingView);
        }

        int msgCount = chatSessions.get(position).getUnreadMsgCount();
        // A count of 3 shows "3". INVISIBLE rather than GONE keeps the badge's space, so the row's
        // text does not shift.
        if (msgCount > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText("" + msgCount);
        } else {
            holder.tvCount.setVisibility(View.INVISIBLE);
        }
        // Radio buttons show only in delete and select modes and mirror each session's flag; in
        // normal mode they are hidden and cleared.
        if (getViewMode() == "LIST_DELETE_MODE" ||
                getViewMode() == "LIST_SELECT_MODE") {
            holder.radio.setVisibility(View.VISIBLE);
            holder.radio.setChecked(chatSessions.get(position).isSelected());
        } else {
            holder.radio.setVisibility(View.GONE);
            holder.radio.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return chatSessions.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Passes the whole list and the tapped index to ConversationViewPagerFragment, pushed with a
     * back-stack entry. The cast needs chatSessions to be an ArrayList; any other List throws
     * ClassCastException.
     */
    private void openConversationPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_no_for_conversation_view_pager", position);
        bundle.putParcelableArrayList("chat_sessions_for_conversation_view_pager",
                (ArrayList<? extends Parcelable>) chatSessions);
        Fragment tabFragment = new ConversationViewPagerFragment();
        tabFragment.setArguments(bundle);
        ViewUtils.launchFragmentKeepingInBackStack(context, tabFragment);
    }

    /**
     * Only the yes button acts: it deletes the id saved in selectedCsid through MainPageActivity
     * and shows a success toast; no has a null listener.
     */
    private void openAlertDialog(String message) {
        FcsDialogHandler.showDialog(context, null,
                message, context.getString(R.string.yes), new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        ((MainPageActivity) context).deleteChatList(selectedCsid);
                        Toast.makeText(context, context.getString(R.string.delete_chat_success),
                                Toast.LENGTH_SHORT).show();
                    }
                }, context.getString(R.string.no), null);
    }

}
