/*
 * Shows other users' profiles in a swipeable ViewPager, fetched from the server in the background.
 * On resume, once the logged-in user's gender is known and the static is_firstLoad flag is still
 * set, a FindAllFriendTask sends either the saved filter or a default criteria string built from
 * that gender. Its onPostExecute hands the response to processSearchResult, which advances
 * lastSearchIndex, saves the raw list and rebuilds searchItemList and the pager adapter through
 * updateSearchItems. The action bar menu carries a filter entry that opens SearchCriteriaFragment
 * and an unread chat badge whose taps go to the host activity.
 */
package com.cylerex.fcsocial.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.interfaces.NavigationCallback;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewPagerPageTransformer;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.FindFriendsResponse;
import com.google.android.gms.ads.AdView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends FcsFragment implements NavigationCallback {

    private RelativeLayout rl_skeletonView;
    private ShimmerLayout shimmer_skeletonView;
    private ViewPager searchViewPager;
    /**
     * Offset sent with each request. It grows by the length of each friend list processed and
     * returns to 0 only when a new filter is applied.
     */
    private int lastSearchIndex = 0;
    /**
     * Static, so results outlive a recreated fragment and initiateSkeletonView can skip the
     * placeholder when a list is already held. updateSearchItems and result 6 replace it with a
     * new list, while the filter listener clears it in place.
     */
    public static List<SearchItem> searchItemList = new ArrayList<>();
    SearchItemPagerAdapter searchItemAdapter;
    private boolean searchFilterChanged = false;
    private String filterString;
    private LocalBroadcastManager localBroadcastManager;
    private boolean itemLoading = false;
    private ViewGroup adViewContainer;
    private AdView mAdView;
    private boolean isNoMoreRecord = false;
    OnChatClickListener onChatClickListener;
    private int chatCount = 0;
    /**
     * Holds the resume time until onPause overwrites it with the elapsed time before reporting.
     */
    private long analytic_start_time = 0;
    /**
     * Static, so once the first fetch has started, no later onResume or refreshFragmentView call
     * on any instance starts another; nothing here sets it back to true.
     */
    public static boolean is_firstLoad = true;


    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initial count for the chat badge drawn in onCreateOptionsMenu; later changes arrive
        // through onChatCountUpdate.
        chatCount = DBRequestHandler.getTotalUnreadMessageCount();
        super.onCreate(savedInstanceState);
        // The retained instance keeps lastSearchIndex, filterString and the other fields across
        // configuration changes, while onCreateView still rebuilds the views.
        setRetainInstance(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(ownerActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cylerex.fcsocial.ADSBOARDCAST_RECEIVER");
        // The receiver reloads the banner ad whenever this local action is broadcast.
        localBroadcastManager.registerReceiver(broadcastReceiver_ads_to_search_fragment, filter);
    }

    @Override
    public void onStop() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver_ads_to_search_fragment);
        super.onStop();
    }

    @Override
    public void setFragmentName() {
        String fragmentTiltle = getResources().getString(R.string.search_page_title);
        activityCallbacks.onFragmentSelected(fragmentTiltle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setActionBar also calls setHasOptionsMenu(true), which is what makes onCreateOptionsMenu
        // run.
        setActionBar();
        setFragmentName();
        View mView = inflater.inflate(R.layout.fragment_search, container, false);
        // Built over the static list, so a recreated view shows results already held without a new
        // request.
        searchItemAdapter = new SearchItemPagerAdapter(ownerActivity, searchItemList, SearchFragment.this);

        adViewContainer = (ViewGroup) mView.findViewById(R.id.ad_view_container);
        TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 3);

        initiateSkeletonView(mView);

        initSearchItemViewPager(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        /* Analytics Part*/
        analytic_start_time =TaskUtils.getCurrentSystemTime();
        // Starts the fetch only on the first eligible resume; see loadFirstSearchData.
        loadFirstSearchData();
    }

    /** Called when the stored user data has changed, for example once the profile has arrived after a login. */
    @Override
    public void refreshFragmentView(Intent intent) {
        loadFirstSearchData();
    }

    /* Load the search data once, only when the logged-in user's gender is known */
    private void loadFirstSearchData() {
        // While the gender lookup returns -1, nothing is fetched and is_firstLoad stays true, so a
        // later onResume or refreshFragmentView call can still start the fetch.
        if(TaskUtils.get_logegdIn_user_gender(ownerActivity) != -1) {
            if (is_firstLoad) {
                // Cleared before the request starts, so another resume while the task runs does
                // not send a second request.
                is_firstLoad = false;
                getSearchData();
            }
        }
    }
    @Override
    public void onPause() {
        /* Analytics Part*/
        analytic_start_time =TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if(analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("SEARCH FRAGMENT", "Search Page flow", analytic_start_time);
        super.onPause();
    }
    /**
     * Chooses the placeholder state from the static list. When it is empty, the shimmering
     * skeleton shows until onPostExecute hides it; when it still holds earlier results, the
     * skeleton is hidden at once.
     */
    private void initiateSkeletonView(View mView) {
        rl_skeletonView = (RelativeLayout) mView.findViewById(R.id.rl_skeletonView);
        shimmer_skeletonView = (ShimmerLayout) mView.findViewById(R.id.shimmer_skeletonView);

        if (searchItemList.size() <= 0) {
            rl_skeletonView.setVisibility(View.VISIBLE);
            shimmer_skeletonView.startShimmerAnimation();
        } else {
            shimmer_skeletonView.stopShimmerAnimation();
            rl_skeletonView.setVisibility(View.GONE);
        }
    }

    private void showSkeletonView(boolean value) {

        if (value) {
            rl_skeletonView.setVisibility(View.VISIBLE);
            shimmer_skeletonView.startShimmerAnimation();
        } else {
            shimmer_skeletonView.stopShimmerAnimation();
            rl_skeletonView.setVisibility(View.GONE);
        }
    }

    private void initSearchItemViewPager(View mView) {
        searchViewPager = mView.findViewById(R.id.friendsViewPager);
        searchViewPager.setAdapter(searchItemAdapter);
        searchViewPager.setPageTransformer(true, new ViewPagerPageTransformer());
    }

    private void getFriendsFromServer() {
        // The coordinates are always 0, 0. doInBackground reads lastSearchIndex and filterString
        // from the fragment at the moment it runs.
        FindAllFriendTask task = new FindAllFriendTask(ownerActivity, lastSearchIndex, 0, 0);
        task.execute();
    }

    /**
     * Runs one search request off the UI thread and hands the response to processSearchResult on
     * the UI thread.
     */
    class FindAllFriendTask extends CustomAsyncTask<String, Void, FindFriendsResponse> {
        int searchIndex;
        Context mContext;
        double mLatitude, mLongitude;

        public FindAllFriendTask(Context context, int lsearchIndex, double mlatitude, double mlongitude) {
            super(context);
            this.mContext = context;
            this.mLatitude = mlatitude;
            this.mLongitude = mlongitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request; only results 1 and 6 in processSearchResult set it back to
            // false.
            itemLoading = true;
        }

        @Override
        protected FindFriendsResponse doInBackground(String... params) {

            String token = UserPreferences.getToken(mContext);

            // A filter chosen in SearchCriteriaFragment is sent as is, together with the filter
            // criteria key; otherwise a default criteria string is built.
            if (TaskUtils.isNotEmpty(filterString)) {
                return ServerRequestHandler.findAllFrenRequest(token,
                        mLatitude,
                        mLongitude,
                        lastSearchIndex,
                        filterString,
                        FcsKeys.FILTER_SEARCH_CRITERIA_KEY);
            } else {
                // The value 3 is kept when the gender is -1 or the lookup throws; gender 1 maps to
                // 2, and any other known gender maps to 1.
                int inferredShowMe = 3;
                try {
                    int gender = TaskUtils.get_logegdIn_user_gender(ownerActivity);
                    if(gender != -1) {
                        if( gender == 1)
                            inferredShowMe = 2;
                        else
                            inferredShowMe = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: gender 1 gives the string 2,18,40,7500, which is sent with an empty
                // key.
                String criteria = inferredShowMe + "," + 18 + "," + 40 + "," + 7500;

                return ServerRequestHandler.findAllFrenRequest(token,
                        mLatitude,
                        mLongitude,
                        lastSearchIndex,
                        criteria,
                        "");
            }

        }

        @Override
        protected void onPostExecute(FindFriendsResponse friendsResponse) {
            super.onPostExecute(friendsResponse);
            // The skeleton is hidden before processing, so it also disappears when the response is
            // an error or null.
            showSkeletonView(false);
            processSearchResult(friendsResponse);
        }
    }

    private void setActionBar() {
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        actionBar.show();
        actionBar.setTitle(R.string.search_page_title);

        setHasOptionsMenu(true);
    }

    private void initializeSearchFragmentApiCalls() {
        getFriendsFromServer();
        searchFilterChanged = false;
    }

    /**
     * Replaces the displayed results rather than appending to them. The static list is swapped for
     * a new empty one and the pager gets a fresh adapter before parsing, so each call shows only
     * the given page. A null array returns with the old list still shown; an empty array leaves
     * the pager empty and shows a not-found toast.
     */
    public void updateSearchItems(JSONArray jsonArray) {
        if (jsonArray == null)
            return;

        try {
            searchItemList = new ArrayList<SearchItem>();
            searchItemAdapter.notifyDataSetChanged();
            searchItemAdapter = new SearchItemPagerAdapter(ownerActivity, searchItemList, SearchFragment.this);
            searchViewPager.setAdapter(null);
            searchViewPager.setAdapter(searchItemAdapter);
            searchItemAdapter.notifyDataSetChanged();

            if (!isFriendFound(jsonArray)) {
                Toast.makeText(ownerActivity, getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                return;
            }

            // Always 0 here, because the list was just replaced with an empty one.
            int i = searchItemList.size();
            for (; i < jsonArray.length(); i++) {
                // A JSON null entry ends parsing, so no entries after it are shown.
                if (jsonArray.isNull(i)) {
                    break;
                }
                // A missing key makes getString throw JSONException, which skips only that entry.
                try {
                    SearchItem searchItem = new SearchItem();

                    searchItem.setUserName(jsonArray.getJSONObject(i).getString("nn"));
                    searchItem.setUserAge(jsonArray.getJSONObject(i).getString("age"));
                    searchItem.setUserAbout(jsonArray.getJSONObject(i).getString("aboutme"));
                    searchItem.setImageSrc(jsonArray.getJSONObject(i).getString("iToken"));
                    searchItem.setGender(jsonArray.getJSONObject(i).getString("sex"));
                    searchItem.setIsOnline(false);
                    searchItem.setUserInfoJson(jsonArray.getJSONObject(i).toString());
                    // SearchItem.equals compares the full JSON string, so an entry repeated
                    // exactly in the array is added only once.
                    if(!searchItemList.contains(searchItem))
                        searchItemList.add(searchItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            searchItemAdapter.notifyDataSetChanged();

            // Rebuilt after parsing so that the pager's adapter is built on the filled list.
            searchItemAdapter = new SearchItemPagerAdapter(ownerActivity, searchItemList, SearchFragment.this);
            searchViewPager.setAdapter(null);
            searchViewPager.setAdapter(searchItemAdapter);

            searchItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFriendFound(JSONArray friendsdata) {
        // Returns false for null or an empty array, and true when at least one entry exists, even
        // if that entry is a JSON null.
        if (friendsdata == JSONObject.NULL || friendsdata == null)
            return false;

        if (friendsdata.length() < 1) {
            return false;
        }

        return true;
    }

    private void getSearchData() {
        initializeSearchFragmentApiCalls();
    }

    public void onChatCountUpdate(int totalUnreadMessages) {
        chatCount = totalUnreadMessages;
        // Makes the activity rebuild the menu, so onCreateOptionsMenu redraws the badge with the
        // new count.
        ownerActivity.invalidateOptionsMenu();
    }

    @Override
    public void navigateToPreviousItem() {
        if (searchViewPager.getCurrentItem() > 0)
            searchViewPager.setCurrentItem(searchViewPager.getCurrentItem() - 1);
    }

    @Override
    public void navigateToNextItem() {
        // With an empty list the bound is -1, so the pager never moves; the check uses the same
        // static list the adapter was built on.
        if (searchViewPager.getCurrentItem() < searchItemList.size() - 1)
            searchViewPager.setCurrentItem(searchViewPager.getCurrentItem() + 1);
    }

  @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int rid = item.getItemId();
        switch (rid) {
            case R.id.action_search_filter:
                openSearchCriteria();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSearchCriteria() {
        SearchCriteriaFragment searchCriteriaFragment = new SearchCriteriaFragment();
        // Runs when SearchCriteriaFragment reports a filter: it resets paging to offset 0, clears
        // the shared list in place, attaches a fresh adapter and stores the filter. Inside the
        // lambda, this is the fragment, so this.filterString sets the field, while the bare name
        // is the lambda parameter. No request starts here; the next FindAllFriendTask picks up the
        // stored filter.
        searchCriteriaFragment.setFilterListener(filterString -> {
            showSkeletonView(false);

            lastSearchIndex = 0;
            itemLoading = true;
            isNoMoreRecord = false;

            searchItemList.clear();
            searchItemAdapter.notifyDataSetChanged();
            searchItemAdapter = new SearchItemPagerAdapter(ownerActivity, searchItemList, SearchFragment.this);
            searchViewPager.setAdapter(null);
            searchViewPager.setAdapter(searchItemAdapter);
            searchItemAdapter.notifyDataSetChanged();

            this.filterString = filterString;
            searchFilterChanged = true;
        });
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, searchCriteriaFragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.search_page, menu);
        MenuItem item = menu.findItem(R.id.action_chat_count);
        View view = item.getActionView();
        TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is 0.
        tvCount.setVisibility(chatCount > 0 ? View.VISIBLE : View.INVISIBLE);
        tvCount.setText("" + chatCount);

        // onChatClickListener is the host activity, cast in onAttach.
        view.setOnClickListener(v -> onChatClickListener.onChatClick());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnChatClickListener; otherwise attaching fails with
            // a ClassCastException.
            onChatClickListener = (OnChatClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface OnChatClickListener {
        public void onChatClick();
    }

    interface SearchFilter {
        /**
         * @param filterString Parameters for filter
         */
        void filterSearchResult(String filterString);
    }

    /**
     * Result 1 shows a normal page. Result 6 empties the list, sets isNoMoreRecord and shows a
     * warning. Any other result shows its own warning and, after the delay, still processes
     * whatever friend list came back. A null response throws NullPointerException at getResult,
     * which is caught, so the pager keeps its current content.
     */
    private void processSearchResult(FindFriendsResponse friendsResponse){
        try {
            if (friendsResponse.getResult() == 1) {
                itemLoading = false;
                int length = friendsResponse.getFriendlist().length();
                // Example: with lastSearchIndex at 0 and 20 entries returned, the next request
                // asks from offset 20.
                lastSearchIndex += length;
                // The array is saved as its JSON string before it is parsed for display.
                UserPreferences.saveSearchResult(ownerActivity, friendsResponse.getFriendlist().toString());
                updateSearchItems(friendsResponse.getFriendlist());
            } else if (friendsResponse.getResult() == 6) {
                itemLoading = false;
                isNoMoreRecord = true;

                searchItemList = new ArrayList<SearchItem>();
                searchItemAdapter.notifyDataSetChanged();
                searchItemAdapter = new SearchItemPagerAdapter(ownerActivity, searchItemList, SearchFragment.this);
                searchViewPager.setAdapter(null);
                searchViewPager.setAdapter(searchItemAdapter);
                searchItemAdapter.notifyDataSetChanged();

                ServerWarningResponseHandler.handleResult(ownerActivity, 150);
            } else {
                ServerWarningResponseHandler.handleResult(ownerActivity, friendsResponse.getResult());
                //wait for 15 sec
                // This runs in onPostExecute, so the fallback processing is posted to run after
                // 15 seconds instead of blocking the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        /**
                         * Increase last seen search index by number of friends found for pagination (server call)
                         */
                        is_firstLoad = false;
                        int length = friendsResponse.getFriendlist().length();
                        lastSearchIndex += length;
                        UserPreferences.saveSearchResult(ownerActivity, friendsResponse.getFriendlist().toString());
                        updateSearchItems(friendsResponse.getFriendlist());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }, 15000);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver broadcastReceiver_ads_to_search_fragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the single action registered in onCreate reloads the banner, using the same
            // container and argument that onCreateView passes.
            if (intent.getAction().equals("com.cylerex.fcsocial.ADSBOARDCAST_RECEIVER")) {
                TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 3);
            }
        }
    };


}
