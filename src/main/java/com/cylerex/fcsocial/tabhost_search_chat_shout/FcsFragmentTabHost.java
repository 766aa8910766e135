package com.cylerex.fcsocial.tabhost_search_chat_shout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host of the search, chat and shout tabs. Created in code, it builds its own tab widget and
 * content frame on setup, and shows each tab's fragment in the container id given to setup.
 */
public class FcsFragmentTabHost extends FragmentTabHost {

    public FcsFragmentTabHost(Context context) {
        super(context);
    }

    public FcsFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
