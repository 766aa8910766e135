package com.cylerex.fcsocial.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.adapters.ChatListRecyclerAdapter;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.ConversationViewPagerFragment;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.common.NoItemHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the chat sessions from the local database, newest first, reloaded on every
 * resume, refresh and unread count change. A chat notification handed in as "NOTIFICATION_EXTRA"
 * opens that session's conversation once the list is loaded.
 */
public class ChatListFragment extends FcsFragment implements NoItemHandler {

    public interface OnFragmentInteractionListener {
        void onChatListFragmentInteraction(String id);
    }

    private RecyclerView recyclerView;
    private TextView noItemView;
    private ChatListRecyclerAdapter adapter;
    /**
     * Replaced on each load, not changed in place.
     */
    private List<ChatSession> chatSessions = new ArrayList<>();

    public ChatListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentName();
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        noItemView = view.findViewById(R.id.chatListNoItemView);
        recyclerView = view.findViewById(R.id.chatListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity));
        // The adapter casts its context to MainPageActivity, so it gets the owner activity.
        adapter = new ChatListRecyclerAdapter(ownerActivity, chatSessions, this, getArguments());
        recyclerView.setAdapter(adapter);
        setUpActionBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so chats changed on other screens show.
        updateList();
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        updateList();
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected(ViewUtils.FcsFragments.CHAT_LIST_FRAGMENT);
    }

    /**
     * Called by MainPageActivity when the total of unread messages changes, so the per-chat
     * counts are read again.
     */
    public void onChatCountUpdate() {
        updateList();
    }

    @Override
    public void showNoItemView(int iViewVisibility) {
        if (noItemView != null) {
            noItemView.setVisibility(iViewVisibility);
        }
    }

    private void setUpActionBar() {
        if (ownerActivity.getSupportActionBar() != null) {
            ownerActivity.setTitle(R.string.chat_page_title);
        }
    }

    /**
     * Reads the sessions on a worker thread and shows them on the UI thread, unless the view has
     * gone in the meantime.
     */
    private void updateList() {
        // Before onCreateView there is no adapter, and a resume, refresh or count update that
        // comes then does nothing.
        if (adapter == null) {
            return;
        }
        // Created on the calling UI thread, so the posted result is applied on that thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ChatSession> sessions = DBRequestHandler.getModifiedChatSessionList(ownerActivity, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view destroyed while the read ran means the result is dropped.
                        if (getView() == null) {
                            return;
                        }
                        chatSessions = sessions;
                        adapter.updateList(chatSessions);
                        adapter.notifyDataSetChanged();
                        showNoItemView(chatSessions.isEmpty() ? View.VISIBLE : View.GONE);
                        // Runs after chatSessions is set, so the notified session is looked up in
                        // the new list.
                        openNotifiedConversation();
                    }
                });
            }
        }).start();
    }

    /**
     * The notification is used once: it is taken out of the arguments, so coming back to the
     * list does not open the conversation again. A session that is not in the list yet is not
     * opened.
     */
    private void openNotifiedConversation() {
        Bundle arguments = getArguments();
        if (arguments == null || arguments.getBundle("NOTIFICATION_EXTRA") == null) {
            return;
        }
        String message = arguments.getBundle("NOTIFICATION_EXTRA").getString("message");
        // Removed before parsing, so a malformed payload is also dropped after one try.
        arguments.remove("NOTIFICATION_EXTRA");
        if (message == null) {
            return;
        }
        int csid;
        try {
            // The same payload MainPageActivity reads: "message" holds JSON whose "content"
            // holds JSON with the session id "csid".
            JSONObject jsonObject = new JSONObject(message);
            JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
            // csid is read as a string and parsed. A non-number falls to the catch below.
            csid = Integer.parseInt(contentObject.getString("csid"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The index found is the pager position the conversation opens at.
        for (int i = 0; i < chatSessions.size(); i++) {
            if (chatSessions.get(i).getId() == csid) {
                openConversationPage(i);
                return;
            }
        }
    }

    private void openConversationPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_no_for_conversation_view_pager", position);
        // putParcelableArrayList needs an ArrayList. The copy also leaves the pager's list
        // unchanged when this list is replaced.
        bundle.putParcelableArrayList("chat_sessions_for_conversation_view_pager", new ArrayList<>(chatSessions));
        Fragment fragment = new ConversationViewPagerFragment();
        fragment.setArguments(bundle);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }
}
