package com.cylerex.fcsocial.chat.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.adapters.ConversationViewPagerAdapter;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.common.FcsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the conversations of the chat list, one ConversationFragment per chat session,
 * opened at the row that was tapped. Swiping sideways moves to the next or previous chat.
 */
public class ConversationViewPagerFragment extends FcsFragment {

    private List<ChatSession> chatSessions;

    public ConversationViewPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that ChatListFragment sets. Without the list, the pager is empty.
        chatSessions = getArguments().getParcelableArrayList("chat_sessions_for_conversation_view_pager");
        if (chatSessions == null) {
            chatSessions = new ArrayList<>();
        }
        // The adapter caches its pages in a static list by position, so pages left from an
        // earlier session list must be dropped before this list is shown.
        ConversationViewPagerAdapter.deleteAllFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_view_pager, container, false);
        ViewPager viewPager = view.findViewById(R.id.conversationViewPager);
        // The child fragment manager makes the pages children of this fragment, which
        // refreshFragmentView walks below.
        viewPager.setAdapter(new ConversationViewPagerAdapter(getChildFragmentManager(), chatSessions));
        // When the view comes back from the back stack, the pager restores its own page after
        // this.
        viewPager.setCurrentItem(getArguments().getInt("item_no_for_conversation_view_pager", 0), false);
        return view;
    }

    /**
     * Passes the refresh on to every conversation page that has a view. Each page decides for
     * itself whether the intent concerns it.
     */
    @Override
    public void refreshFragmentView(Intent intent) {
        // getFragments can include pages whose view is gone; they are skipped.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof FcsFragment && fragment.getView() != null) {
                ((FcsFragment) fragment).refreshFragmentView(intent);
            }
        }
    }
}
