/*
 * Supplies one ConversationFragment per chat session to a view pager, each given the session's id,
 * last message id, name, member id and token as arguments. Built fragments are cached by position
 * in a static SparseArray shared by every adapter instance. A position therefore keeps returning
 * the same fragment across adapters until deleteAllFragments replaces the cache.
 */
package com.cylerex.fcsocial.chat.adapters;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;

import java.util.List;

public class ConversationViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<ChatSession> chatSessions;
    private static SparseArray<Fragment> fragments = new SparseArray<>();

    public ConversationViewPagerAdapter(FragmentManager fm, List<ChatSession> chatSessions) {
        super(fm);
        this.chatSessions = chatSessions;
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment at this position is returned as is, even if the list now holds a
        // different session there.
        if (fragments.size() > position && fragments.get(position) != null)
            return fragments.get(position);

        Bundle bundle = new Bundle();
        bundle.putInt("csid", chatSessions.get(position).getId());
        // String concatenation turns a null name or member id into the text "null".
        bundle.putString("lastmsgid", "" + chatSessions.get(position).getLastMsgId());
        bundle.putString("name", "" + chatSessions.get(position).getName());
        bundle.putString("friendid", "" + chatSessions.get(position).getMemberId());
        bundle.putString("chatsessiontoken", chatSessions.get(position).getCsToken());
        Fragment f = new ConversationFragment();
        f.setArguments(bundle);
        fragments.append(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return chatSessions.size();
    }

    /**
     * Replacing the map drops every cached fragment for all adapters at once.
     */
    public static void deleteAllFragments() {
        fragments = new SparseArray<>();
    }

}
