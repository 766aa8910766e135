/*
 * Builds a three-tab host of search, chat and shouts fragments inside this fragment, picks the
 * starting tab from the "pageNo" argument and records each later tab switch as the selected
 * navigation drawer item. onCreateView creates the tab host, adds the tabs in a fixed order,
 * styles their indicators and only then attaches the change listener. Notification extras from the
 * arguments reach the chat or shouts tab only when that tab is the one being opened. Refresh
 * requests go to whichever child fragment sits under the current tab tag.
 */
package com.cylerex.fcsocial.tabhost_search_chat_shout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.ChatListFragment;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.search.SearchFragment;
import com.cylerex.fcsocial.shout.ShoutsFragment;
import com.cylerex.fcsocial.utils.TaskUtils;

import javax.annotation.Nullable;

public class TabHostFragmentSearchChatShout extends FcsFragment implements TabHost.OnTabChangeListener {

    private FcsFragmentTabHost tabHost;
    private int currPageNo = 0;

    public void setPageNo(int pageNo) {
        this.currPageNo = pageNo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        tabHost = new FcsFragmentTabHost(ownerActivity);
        tabHost.setup(ownerActivity, getChildFragmentManager(), R.layout.fragment_tabhost_search_chat_shout);
        addTabs();
        // Runs after addTabs because it styles the tab widget's children, which exist only once
        // the tabs have been added.
        setUpIndicatorBackground();
        // Indices follow the order in addTabs: 0 is search, 1 chat, 2 shouts; a missing key opens
        // the search tab.
        int selectedTabNo = getArguments().getInt("pageNo", 0);
        tabHost.setCurrentTab(selectedTabNo);
        // Set after the initial tab is chosen, so opening on a tab neither saves a drawer item nor
        // sends the chat broadcast; only later switches do.
        tabHost.setOnTabChangedListener(this);
        return tabHost;
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        try{
            // Looks up the child under the current tab tag; if none is found or the refresh
            // throws, the exception is dropped and nothing is refreshed.
            getCurrentChildFragment().refreshFragmentView(intent);
        }catch (Exception e){}
    }

    private void addTabs() {
        // This order fixes the tab indices that pageNo refers to, so reordering these calls
        // changes which tab each pageNo opens and which tab receives notification extras.
        addSearchTab();
        addChatTab();
        addShoutTab();
    }

    private void addSearchTab() {
            // The localized nav_search string is both the tab tag and the id that onTabChanged
            // compares against; the indicator has an empty label and shows only the icon.
            tabHost.addTab(
                    tabHost.newTabSpec(ownerActivity.getString(R.string.nav_search)).setIndicator("",ownerActivity.getResources().getDrawable(R.drawable.search_tab)),
                    SearchFragment.class, null);
    }

    private void addChatTab() {

        // Pass the notification extras only when the chat tab is the one being opened
        Bundle args = null;
        if(getArguments().getBundle("NOTIFICATION_EXTRA") != null && getArguments().getInt("pageNo", 0) == 1){
            args = new Bundle();
            args.putBundle("NOTIFICATION_EXTRA",getArguments().getBundle("NOTIFICATION_EXTRA"));
        }

        tabHost.addTab(
                tabHost.newTabSpec(ownerActivity.getString(R.string.nav_chat)).setIndicator("",ownerActivity.getResources().getDrawable(R.drawable.chat_tab)),
                ChatListFragment.class, args);
    }

    private void addShoutTab() {
        {

            Bundle args = null;
            // Same rule as the chat tab, keyed on index 2: with pageNo 2 and an extra present, the
            // shouts fragment gets it and the chat tab gets null args.
            if(getArguments().getBundle("NOTIFICATION_EXTRA") != null && getArguments().getInt("pageNo", 0) == 2){
                args = new Bundle();
                args.putBundle("NOTIFICATION_EXTRA",getArguments().getBundle("NOTIFICATION_EXTRA"));
            }
            tabHost.addTab(
                    tabHost.newTabSpec(ownerActivity.getString(R.string.nav_shout)).setIndicator("",ownerActivity.getResources().getDrawable(R.drawable.album_tab)),
                    ShoutsFragment.class, args);

        }

    }

    private void setUpIndicatorBackground() {
        tabHost.getTabWidget().setBackgroundColor(ownerActivity.getResources().getColor(R.color.primaryColor));
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_indicator);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids are the localized tab strings given to newTabSpec, compared ignoring case.
        if (ownerActivity.getString(R.string.nav_search).equalsIgnoreCase(tabId)) {
            TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.SEARCH);
        } else if (ownerActivity.getString(R.string.nav_chat).equalsIgnoreCase(tabId)) {
            TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.CHAT);
            // Whenever the chat tab becomes current, the "data changed" action is broadcast with
            // chat_page_moved set to true, for any receiver registered on that action.
            Intent intent = new Intent("data changed");
            intent.putExtra("chat_page_moved", true);
            ownerActivity.sendBroadcast(intent);

        } else if (ownerActivity.getString(R.string.nav_shout).equalsIgnoreCase(tabId)) {
            TaskUtils.saveNavigationDrawerSelectedItem(ownerActivity, FcsKeys.DRAWER_ITEMS.SHOUT);
        }
    }

    public FcsFragment getCurrentFragment() {
        return (FcsFragment) ownerActivity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    public FcsFragment getCurrentChildFragment() {
        // Searches the child fragment manager that setup handed to the tab host; the cast fails if
        // the tab's fragment is not an FcsFragment.
        return (FcsFragment) getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }
}
