/*
 * Shows a scrolling list of shouts in a RecyclerView, filling it from the local database and
 * keeping that database in step with the server. On each resume it works out a gender filter,
 * draws the list from local rows, then starts GetShoutListTask and an admin-detail task. Their
 * results are written to the database, and the adapter is then cleared and reloaded from it.
 * Scrolling to the end and pulling at either edge start more fetches that take the same path. A
 * notification bundle in the arguments skips this loading and opens the comments screen for one
 * shout instead.
 */
package com.cylerex.fcsocial.shout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.AsyncTaskResultHandler;
import com.cylerex.fcsocial.common.GetShoutDetailsForAdminTask;
import com.cylerex.fcsocial.common.GetShoutListTask;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.profile.me.adapters.ShoutsRecyclerAdapter;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.profile.shout.ShoutAddFragment;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.ScrollTabHolderFragment;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.GetUserProfileResponse;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoutsFragment extends ScrollTabHolderFragment
{
    private static final String TAG = "ShoutsFragment";
    private static final int LOAD_SHOUT_LIMIT = 5;
    /**
     * Static, so it is shared by every instance. When set, it suppresses one server fetch in
     * onResume, which clears it after the check, except when the profile lookup does not return
     * result 1.
     */
    public static boolean prevent_getShoutList_calling = false;
    protected SwipyRefreshLayout doubleSwipyRefreshLayout;
    protected RecyclerView shoutsRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager linearLayoutManager;
    private ShoutsRecyclerAdapter shoutsRecyclerAdapter;

    private boolean shoutUpdated = true;
    private GetShoutListTask shoutListTask;
    /**
     * Set to the notification's shout id for notification types 6 to 9, and stays 0 otherwise.
     */
    private long scrollToShoutId = 0;
    /**
     * Filter passed to local queries and server tasks. 0 means not yet known, and
     * showShoutListFromLocal then uses the unfiltered query; onResume sets it to 1 or 2.
     */
    private int genderPref = 0 ;
    private  AdView mAdView;


    private boolean isRevMobSessionStarted  = false;
    private boolean isShoutCheckedAlready = false;

    /**
     * Index just past the last visible row at the moment a scroll-triggered fetch was started.
     */
    private int total_shown_shout_list_items = 0;
    /**
     * Time stamp taken at the end of onResume; onPause subtracts it from the current time to get
     * the time spent on screen.
     */
    private long analytic_start_time = 0;

    public static ShoutsFragment newInstance()
    {
        return new ShoutsFragment();
    }

    private boolean is_option_item_created = false;
    /**
     * Obtained only for the general feed, so onStop must test the same isUserShoutPage condition
     * before using it.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Found in onCreateView and reused by the broadcast receiver whenever a new banner has to be
     * shown.
     */
    private ViewGroup adViewContainer;

    @Override
    public void setPermission(){
        super.setPermission();
        // Storage permission is requested after the base class has applied its own permissions.
        TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    @Override
    public void setFragmentName() {
        // Reports the fixed name "shout" to the hosting activity so it knows which screen is
        // current.
        activityCallbacks.onFragmentSelected("shout");
    }

    /**
     * Re-shows the banner ad in adViewContainer whenever the ad broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver_ads_to_shout_fragment = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent.getAction().equals("com.cylerex.fcsocial.ADSBOARDCAST_RECEIVER"))
            {
                TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 1 );
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the general feed listens for ad broadcasts; onStop repeats this test so it
        // unregisters only what was registered here.
        if(!isUserShoutPage()) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            IntentFilter filter_ads_broadcast = new IntentFilter();
            filter_ads_broadcast.addAction("com.cylerex.fcsocial.ADSBOARDCAST_RECEIVER");
            localBroadcastManager.registerReceiver(broadcastReceiver_ads_to_shout_fragment, filter_ads_broadcast);
        }
    }

    @Override
    public void onStop()
    {
        if(!isUserShoutPage())
            localBroadcastManager.unregisterReceiver(broadcastReceiver_ads_to_shout_fragment);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        View shoutListPageRootView = inflater.inflate(R.layout.fragment_shout, null);
        setUpActionBar();
        // The adapter must exist before initShoutList attaches it to the RecyclerView and before
        // onResume fills it.
        shoutsRecyclerAdapter = new ShoutsRecyclerAdapter(ownerActivity, ownerActivity, inUserProfilePage());
        initShoutList(shoutListPageRootView);
        initPostNewShoutView(shoutListPageRootView);
        setFragmentName();

        adViewContainer = (ViewGroup) shoutListPageRootView.findViewById(R.id.ad_view_container);
        TaskUtils.showAdmobBannerAd(ownerActivity, adViewContainer, 1 );

        return shoutListPageRootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Subclasses that return true from the hook get an empty header row configured before any
        // shouts are added.
        if (getIsEmptyHeaderSupportNeeded()) {
            shoutsRecyclerAdapter.setEmptyHeaderNeeded(true);
            shoutsRecyclerAdapter.configureEmptyHeader();
        }
        shoutsRecyclerAdapter.addLoaderAtTop();

        final Bundle bundle = getArguments();
        // A notification opens the comments screen directly, and none of the loading below runs on
        // this resume.
        if (bundle != null && bundle.containsKey("NOTIFICATION_EXTRA")) {
            getShoutsFromBundle(bundle.getBundle("NOTIFICATION_EXTRA"));
        } else
        {
            // -1 means no gender is stored locally. Otherwise 1 maps to filter 2 and any other
            // value maps to 1; for example, a stored 0 gives genderPref 1.
            int gender_pre = TaskUtils.get_logegdIn_user_gender(ownerActivity);


            // When local rows already exist, they are drawn immediately, before the server fetch
            // further down starts its task.
            if(localDbHasShout())
            {
                if(gender_pre != -1)
                {
                    Log.d(TAG,"GENDERMGENN:==> GENN");
                    if(gender_pre == 1)
                        genderPref = 2;
                    else
                        genderPref = 1;
                    showUpdatedShoutList(genderPref);
                }
                else
                {

                    // The profile response is returned directly, so onResume waits for it. A
                    // result other than 1 leaves genderPref unchanged and shows nothing from the
                    // local table.
                    GetUserProfileResponse resp = ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(getContext()));
                    if(resp.getResult() == 1) {
                        String gedder_def = resp.getGender();
                        // "M", compared without case, gives filter 2; any other gender string
                        // gives 1.
                        if (gedder_def.equalsIgnoreCase("M")) {
                            genderPref = 2;
                            Log.d(TAG,"GENDERMM:==> MM");
                        } else {
                            genderPref = 1;
                            Log.d(TAG,"GENDERFF:==> FM");
                        }
                        showUpdatedShoutList(genderPref);
                    }
                }
            }
            // This block runs whether or not local shouts were shown, so the gender mapping is
            // repeated to get the filter for the fetch.
            if(gender_pre != -1)
            {
                Log.d(TAG,"GENDERMGEN:==> GEN");
                if(gender_pre == 1)
                    genderPref = 2;
                else
                    genderPref = 1;
                // The flag skips this one fetch only; it is reset right after the check so the
                // next resume fetches again.
                if (!prevent_getShoutList_calling)
                {
                    // Same id and type as a pull at the top edge, but without forceRefresh.
                    getShoutsFromServer(getLastShoutIdToString(), false, 2, genderPref);
                    getShoutDetailsForAdminPost(getLastShoutIdToString());
                }
                prevent_getShoutList_calling = false;
                }
            else
            {

                // If the result is not 1, neither fetch starts and the static flag keeps its
                // value.
                GetUserProfileResponse resp = ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(getContext()));
                if(resp.getResult() == 1) {
                    String gedder_def = resp.getGender();
                    if (gedder_def.equalsIgnoreCase("M")) {
                        genderPref = 2;
                        Log.d(TAG,"GENDERM:==> M");
                    } else {
                        genderPref = 1;
                        Log.d(TAG,"GENDERF:==> F");
                    }
                    if (!prevent_getShoutList_calling)
                    {
                        getShoutsFromServer(getLastShoutIdToString(), false, 2, genderPref);
                        getShoutDetailsForAdminPost(getLastShoutIdToString());
                    }
                    prevent_getShoutList_calling = false;
                }

            }
        }

        analytic_start_time = TaskUtils.getCurrentSystemTime();
    }

    private void showUpdatedShoutList(int genderPref)
    {
        // Each rebuild starts from an empty adapter rather than appending to earlier rows; every
        // server result reaches the screen through this method.
        shoutsRecyclerAdapter.clearShouts();
        showShoutListFromLocal(genderPref);
    }

    private void showShoutListFromLocal(int genderPref) {
        log("showShoutListFromLocal last Shout ID from list ="+getLastShoutIDFromAdapter());

        // Three sources are possible: one user's shouts by email, the gender-filtered feed tied to
        // the logged-in user's QR code, or, with genderPref 0, rows relative to the adapter's last
        // loaded id.
        if (isUserShoutPage())
            addShoutToAdapter(DBRequestHandler.getShoutListByEmail(getUserEmail()),false);
        else
        {
            if(genderPref != 0) //gender preference is known
                addShoutToAdapter(DBRequestHandler.getShoutListFromGenderPref(genderPref, LoggedInUser.getInstance().getUserQRCode()),false);
            else
                addShoutToAdapter(DBRequestHandler.getShoutList(getLastShoutIDFromAdapter()),false);
        }
    }

    /**
     * Expects "message" to be JSON whose "content" field is itself a JSON string holding "type"
     * and "shoutid". For example, content {"type":"7","shoutid":"42"} sets scrollToShoutId to 42
     * and opens comments for shout 42. A parse failure is only printed: shoutId stays -1, type
     * stays empty, and the comments screen still opens with -1.
     */
    private void getShoutsFromBundle(Bundle args) {
        if (args == null) return;
        String message = args.getString("message");
        long shoutId = -1;
        String type = "";

        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject content = new JSONObject(jsonObject.getString("content"));
            type = content.getString("type");
            shoutId = Long.parseLong(content.getString("shoutid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            case "6":
            case "7":
            case "8":
            case "9":
                scrollToShoutId = shoutId;
                break;
        }
        final Shout shout = new Shout();
        shout.setId(shoutId);
        List<Shout> shoutList = new ArrayList<>();
        shoutList.add(shout);

        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, ShoutCommentsFragment.newInstance(shout.getId(),""));
        // Clearing the arguments stops the next onResume from finding NOTIFICATION_EXTRA and
        // opening the same screen again.
        getArguments().clear();
    }

    /**
     * Chooses between the general feed and one user's shouts through the overridable getUserEmail
     * hook; many methods below branch on it.
     */
    protected boolean isUserShoutPage() {
        log("isUserShoutPage getUserEmail= "+getUserEmail());
        return TaskUtils.isNotEmpty(getUserEmail());
    }

    protected void setUpActionBar() {
        // The inverse of isUserShoutPage: only with an empty email does the fragment take over the
        // options menu and the action bar title.
        if (TaskUtils.isEmpty(getUserEmail())) {
            setHasOptionsMenu(true);
            ActionBar actionBar = ownerActivity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(geTitle());
        }
    }

    private String geTitle() {
        return getString(R.string.nav_shout);
    }

    private void initPostNewShoutView(View shoutFragmentRootView) {
        FloatingActionButton fabNewShout = (FloatingActionButton) shoutFragmentRootView.findViewById(R.id.fragmentShoutPostNewShout);
        if (!canAddNewPost()) {
            // INVISIBLE keeps the button's layout space. The click listener below is attached even
            // when the button is hidden.
            fabNewShout.setVisibility(View.INVISIBLE);
        }
        fabNewShout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoutAddFragment addShoutFragment= new ShoutAddFragment();
                // add the fragment to the backstack
                ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, addShoutFragment);
            }
        });
    }

    private void initShoutList(View shoutListPage) {

        linearLayoutManager = new LinearLayoutManager(ownerActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shoutsRecyclerView = (RecyclerView) shoutListPage.findViewById(R.id.fragmentShoutShoutsRecyclerView);

        swipeRefreshLayout = (SwipeRefreshLayout) shoutListPage.findViewById(R.id.shoutSwipeRefresh);
        doubleSwipyRefreshLayout = (SwipyRefreshLayout) shoutListPage.findViewById(R.id.swipyrefreshlayout);

        shoutsRecyclerView.setHasFixedSize(false);
        shoutsRecyclerView.setLayoutManager(linearLayoutManager);
        shoutsRecyclerView.setAdapter(shoutsRecyclerAdapter);

        shoutsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                log("on scroll ");

                // These three values locate the end of the visible window for the paging check
                // below.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                // Every scroll is forwarded, with this page's index from getPosition, to the tab
                // holder when one is set.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScroll(recyclerView, dx, dy, getPosition());

                        log("visibleItemCount =" + visibleItemCount);
                        log("pastVisibleItems =" + pastVisibleItems);
                        log("totalItemCount =" + totalItemCount);

                if (!isUserShoutPage()) {
                    try {
                        // Position just past the last visible row. With the first visible row at
                        // 10 and 4 rows showing, lastVisible is 14. If row 14 is a Shout whose id
                        // is at or below the id saved in preferences, and no list task is running,
                        // more shouts are fetched and the list later scrolls to 15. Any exception
                        // here, including a failed parse of the saved id, is ignored.
                        int lastVisible = visibleItemCount + pastVisibleItems;
                        Object obj = shoutsRecyclerAdapter.getCurrentItem(lastVisible);

                        if (obj != null) {
                            if ((obj instanceof Shout) && ((Shout) obj).getId() <= Long.parseLong(UserPreferences.getLastShoutIdFromList(getContext())) && !GetShoutListTask.is_running) {
                                total_shown_shout_list_items = lastVisible;
                                getShoutsFromServerForScrollUpdate(UserPreferences.getLastShoutIdFromList(getContext()), lastVisible + 1, genderPref);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // SETTING REFRESH LISTENER
        doubleSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both directions force a refresh. The top edge sends the last shout id with type
                // 2; the bottom edge sends the minimum stored id with type 1.
                if (direction == SwipyRefreshLayoutDirection.TOP)
                    getShoutsFromServer(getLastShoutIdToString(), true, 2, genderPref);
                else
                    getShoutsFromServer(DBRequestHandler.getMinShoutID(ownerActivity), true, 1, genderPref);
            }
        });
    }

    private String getLastShoutIdToString() {
        return Long.toString(getLastShoutId(false));
    }

    private long getLastShoutId(boolean localOnly) {
        // localOnly true is used by localDbHasShout; the feed requests use false.
        return DBRequestHandler.getLastShoutID(ownerActivity, localOnly);
    }

    private boolean localDbHasShout() {
        // Any id above 0 counts as at least one stored shout.
        return getLastShoutId(true) > 0;
    }

    private void getShoutsFromServer(String lastShoutIdTostring, boolean forceRefresh, int type, int genderPref)
    {
        Log.d(TAG,"getShoutsFromServer calling , getUserEmail()=" + getUserEmail() + " forceRefresh= " + forceRefresh);
        // use shout id 0 when the shouts of a particular user profile are requested
        if (!TaskUtils.isEmpty(getUserEmail())) {
            lastShoutIdTostring = "0";
        }
        // Concatenating with "" turns a null id into the text "null". Only the list callback does
        // work: it hands the server rows to addShoutToLocalDb, which stores them and rebuilds the
        // list.
        shoutListTask = new GetShoutListTask(ownerActivity, getUserEmail(), "" + lastShoutIdTostring, forceRefresh, type, genderPref, new AsyncTaskResultHandler() {
            @Override
            public void processResult(Object object, int count) {

            }

            @Override
            public void processResult(List< ? > list, String lastShoutId, boolean forceRefresh, int genderFilter) {
                addShoutToLocalDb((List<Shout>) list, forceRefresh, genderFilter);
            }

            @Override
            public void updateShoutType(List<String> list) {

            }

            @Override
            public void deletedShouts(List<String> list) {

            }
        });
        shoutListTask.execute();
    }

    private void getShoutDetailsForAdminPost(String lastShoutIdTostring)
    {
        // Admin details are fetched only for the general feed. The id argument does not affect the
        // request.
        if (!TaskUtils.isEmpty(getUserEmail())) {
            return;
        }
        // Admin shouts are read from the local table, and with none stored no task is started.
        List<Shout> adminShoutsList = DBRequestHandler.getAdminShoutList(0L);
        GetShoutDetailsForAdminTask getShoutDetailsForAdminTask;

        if (adminShoutsList != null && adminShoutsList.size() > 0)
        {

            getShoutDetailsForAdminTask = new GetShoutDetailsForAdminTask(ownerActivity, adminShoutsList, new AsyncTaskResultHandler()
            {
                @Override
                public void processResult(Object object, int count) {

                }
                @Override
                public void processResult(List<?> list, String lastShoutId, boolean forceRefresh, int genderFilter) {

                }

                @Override
                public void updateShoutType(List<String> list) {
                    // Changed types or deleted shouts trigger a full rebuild from the database
                    // using genderPref as it stands when the callback fires.
                    updateTheList(true,genderPref);
                }

                @Override
                public void deletedShouts(List<String> list) {
                    updateTheList(true,genderPref);
                }
            });
            getShoutDetailsForAdminTask.execute();
        }

    }

    /**
     * Like a pull at the bottom edge (forceRefresh true, type 1), but it starts from the id saved
     * in preferences and afterwards moves the list to the given row.
     */
    private void getShoutsFromServerForScrollUpdate(String lastShoutIdTostring, final int position, final int genderPref) {

        shoutListTask = new GetShoutListTask(ownerActivity, getUserEmail(), "" + lastShoutIdTostring, true, 1, genderPref, new AsyncTaskResultHandler() {
            @Override
            public void processResult(Object object, int count) {

            }

            @Override
            public void processResult(List<?> list, String lastShoutId, boolean forceRefresh, int genderFilter) {
                try {
                    addShoutToLocalDb((List<Shout>)list, forceRefresh, genderFilter);
                    // The scroll comes after addShoutToLocalDb because that call clears and
                    // refills the adapter. Errors from either step are ignored.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);

                } catch (Exception e) {
                }

            }

            @Override
            public void updateShoutType(List<String> list) {

            }

            @Override
            public void deletedShouts(List<String> list) {

            }
        });

        shoutListTask.execute();
    }

    private void addShoutToLocalDb(List<Shout> shoutFound, boolean forceRefresh, int genderPref) {
        // Each row is written before it is compared, and the list is rebuilt once for the whole
        // batch, even when the batch is empty.
        for (int idx = 0; idx < shoutFound.size(); idx++)
        {
            Shout shout = shoutFound.get(idx);
            DBRequestHandler.insertOrUpdateShout(shout);
            // The comparison reads the stored detail record through getShoutDetailById, and a
            // changed count only ever sets the update mark to true.
            setIfRowUpdateNeeded(shout);
        }

        log("addShoutToLocalDb shoutFound.size() added= " + shoutFound.size() + " forceRefresh= " + forceRefresh);
        updateTheList(forceRefresh, genderPref);

    }

    /**
     * forceRefresh is not consulted, so every caller gets the same full rebuild from the database.
     */
    private void updateTheList(boolean forceRefresh, int genderPref) {

        showUpdatedShoutList(genderPref);
    }

    @Override
    public void adjustScroll(int i) {
    }

    private boolean adapterHasNoShout() {
        return getLoadedShoutCount() <= LOAD_SHOUT_LIMIT - 1;
    }

    /**
     * Marks the row as needing an update when the like/comment/hug counts changed.
     */
    private void setIfRowUpdateNeeded(Shout shout) {
        long shoutId = shout.getId();
        if (!DBRequestHandler.isShoutIdExistInDB(shoutId) || !DBRequestHandler.isShoutDetailExistInDB(shoutId)) {
            return; // new shout or no details stored yet, nothing to compare
        }

        Shout oldShout = DBRequestHandler.getShoutDetailById(shoutId);
        boolean updateNeeded = shoutUpdateNeeded(shout, oldShout);
        Log.d(TAG,"setIfRowUpdateNeeded shoutUpdateNeeded=" + updateNeeded);
        if (updateNeeded) {
            DBRequestHandler.setRowUpdateNeeded(shoutId, true);
        }
    }

    private boolean shoutUpdateNeeded(Shout shout, Shout oldShout) {
        // True when any of the three counts differ. For example, stored 3 likes, 1 comment and 0
        // hugs against fresh 3, 2 and 0 gives true because the comment count changed.
        return oldShout.getLikeCount() != shout.getLikeCount() ||
                oldShout.getCommentCount() != shout.getCommentCount() ||
                oldShout.getHugCount() != shout.getHugCount();
    }

    private void addShoutToAdapter(List<Shout> shoutList, boolean isforscrollupdate) {
        Log.d(TAG,"addShoutToAdapter ShoutList.size= "+ shoutList.size());
        Log.d(TAG,"addShoutToAdapter ShoutList shoutsRecyclerAdapter ItemCount=  "+ shoutsRecyclerAdapter.getItemCount());

        // Both callers in this class pass false for isforscrollupdate. An empty list sets the
        // no-shout state and stops the loading row instead of adding rows.
        if (shoutList.size() > 0) {
            shoutsRecyclerAdapter.addShouts(shoutList,isforscrollupdate);
            shoutsRecyclerAdapter.notifyDataSetChanged();
            log("last Shout Count= "+getLoadedShoutCount());

        } else
        {
            shoutsRecyclerAdapter.setIsNoShoutFound(true);
            shoutsRecyclerAdapter.setIsLoading(false);
            shoutsRecyclerAdapter.notifyDataSetChanged();
        }

        Log.d(TAG,"addShoutToAdapter ShoutList shoutsRecyclerAdapter.getItemCount= " +shoutsRecyclerAdapter.getItemCount());


        // Runs in both branches, so a pull that returns nothing still ends the refresh spinner.
        doubleSwipyRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPause()
    {
        // Pending detail requests from the adapter are cancelled before the fragment leaves the
        // screen.
        shoutsRecyclerAdapter.cancelShoutDetailsRequestingTask();

        if (!inUserProfilePage()) {
            // Elapsed time since onResume; for example, a resume stamp of 1000 and a pause at 6000
            // give 5000. It is reported only when positive, and only outside the profile page.
            long analyticData = TaskUtils.getCurrentSystemTime() - analytic_start_time;
            analytic_start_time = analyticData;
            if (analyticData > 0)
                FcsAnalyticsTracker.reportTimingAnalytics("ALBUM FRAGMENT",
                        "Album Page flow", analyticData);
        }

        super.onPause();

    }

    private int getLoadedShoutCount() {
        // Returns 0 while the adapter has not been created yet.
        return shoutsRecyclerAdapter != null ? shoutsRecyclerAdapter.getItemCount() : 0;
    }

    private long getLastShoutIDFromAdapter() {
        // Returns 0 while the adapter has not been created yet.
        return shoutsRecyclerAdapter != null ? shoutsRecyclerAdapter.getLastLoadedShoutId() : 0;
    }

    /**
     * Page index sent with scroll events; this class always returns 0.
     */
    protected int getPosition() {
        return 0;
    }

    protected String getUserEmail() {
        // The base value is the four-character string "null", not a null reference. It feeds
        // isUserShoutPage, setUpActionBar and both server fetches.
        return "null";
    }

    protected boolean inUserProfilePage() {
        // false builds the adapter in feed mode and lets onPause report timing.
        return false;
    }

    public boolean getIsEmptyHeaderSupportNeeded() {
        // false makes onResume skip the empty header setup.
        return false;
    }

    protected boolean canAddNewPost() {
        // true keeps the new-shout button visible.
        return true;
    }

}
