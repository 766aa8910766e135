/*
 * Runs the app's main screen: a navigation drawer whose rows swap fragments into the content
 * frame, plus the background work that keeps chats, shouts and push registration current. onCreate
 * builds the drawer and routes any notification extras to a page. onResume registers broadcast
 * receivers, starts message-retrieval services and a push-registration retry thread, and onPause
 * tears that same set down again. The selected drawer position is persisted through TaskUtils and
 * read back both to highlight a row and to decide what to open when the drawer closes. Inner
 * CustomAsyncTask subclasses call the server and then refresh whichever FcsFragment is visible.
 * Profile-picture capture chains camera or gallery, crop, compression and upload through
 * onActivityResult.
 */
package com.cylerex.fcsocial;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.cylerex.fcsocial.chat.ChatListFragment;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.chat.conversation.drawthis.DrawFragment;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsActivity;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.common.LastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.MessageSenderAsyncTask;
import com.cylerex.fcsocial.common.NetworkStateChangeReceiver;
import com.cylerex.fcsocial.common.NoItemHandler;
import com.cylerex.fcsocial.common.OnDrawerItemClickListener;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsAlertDialog;
import com.cylerex.fcsocial.drawer.DrawerItem;
import com.cylerex.fcsocial.drawer.DrawerRecyclerAdapter;
import com.cylerex.fcsocial.drawer.MoreOptionsFragment;
import com.cylerex.fcsocial.environment.AppEnvironment;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.extras.FragmentCallbacks;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.interfaces.MessageSenderCallback;
import com.cylerex.fcsocial.localdatabase.DBAdapter;
import com.cylerex.fcsocial.newRegisterUserSearch.NewRegisterUserSearchFragment;
import com.cylerex.fcsocial.profile.ProfileEditPopUpFragment;
import com.cylerex.fcsocial.profile.me.MeProfileFragment;
import com.cylerex.fcsocial.profileloveguru.ProfileLoveGuruPagerAdapter;
import com.cylerex.fcsocial.proportionalimageviewer.FcsCacheManager;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.search.SearchFragment;
import com.cylerex.fcsocial.services.ChatSessionsMessageRetrieverService;
import com.cylerex.fcsocial.services.ChatSessionsRetrieverService;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.services.UpdateChatFriendDetailService;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.settings.PassCodeCheckActivity;
import com.cylerex.fcsocial.settings.SettingsFeedbackFragment;
import com.cylerex.fcsocial.settings.SettingsFragment;
import com.cylerex.fcsocial.shout.ShoutsFragment;
import com.cylerex.fcsocial.signup.PrivacyPolicyActivity;
import com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.FileUtils;
import com.cylerex.fcsocial.utils.FreeMessageAndPostChecker;
import com.cylerex.fcsocial.utils.ImageCompresser;
import com.cylerex.fcsocial.utils.NetworkUtils;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.fcsocial.visitedProfile.VisitedProfileFragment;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.UploadProfilePictureResponse;
import com.cylerex.json2.InsertCommentResponse;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.model.Normal;
import com.cylerex.model.PurchaseResultDetail;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the drawer and navigation callbacks, this activity is the listener for fragments, the
 * color picker, bandwidth sampling, drawings and the tips pager. Those callbacks forward to
 * whichever fragment currently sits in R.id.content_frame, so each one relies on that container
 * holding the expected fragment type.
 */
public class MainPageActivity extends FcsActivity implements ColorPickerDialogFragment.ColorPickerDialogListener,
        FragmentCallbacks,ChatListFragment.OnFragmentInteractionListener, ConnectionClassManager.ConnectionClassStateChangeListener, OnDrawerItemClickListener,
        SearchFragment.OnChatClickListener, NoItemHandler, DrawFragment.OnDrawingSelect, ProfileLoveGuruPagerAdapter.OnProfileLoveGuruButtonClickedListener,
        MessageSenderCallback {

    public static final String TAG = "MainPageActivity";
    private DrawerLayout mDrawerLayout;
    private RecyclerView drawerRecyclerView;
    Toolbar applicationBar;
    private DrawerRecyclerAdapter drawerRecyclerAdapter;
    /**
     * Title to restore when the drawer closes; each navigation case sets it alongside the action
     * bar title.
     */
    private CharSequence mTitle;
    /**
     * Title shown while the drawer is open; captured once from the activity title in onCreate.
     */
    private CharSequence mDrawerTitle;
    /**
     * Counts back presses made while the fragment back stack is empty. onDrawerClosed resets it,
     * and handleAppFinish reads it to decide between a toast and leaving to the home screen.
     */
    private int backPressedCount;
    /**
     * Last name reported through onFragmentSelected; nothing in this class reads it back.
     */
    private String fragmentName;
    /**
     * Drawer row for chat, kept so its unread badge can be updated without rebuilding the list. It
     * is created in getDrawerListAdapter, which runs inside onCreate before the data-changed
     * receiver is registered in onResume.
     */
    private DrawerItem chatData;
    /**
     * Unread chat count as shown on the badge: a decimal string such as "3", or "" when there are
     * none, so zero never shows as a badge.
     */
    private String unreadMessageCount = "";
    /**
     * Position chosen in the drawer. The same int is used as an index into dataList and as an
     * ordinal of FcsKeys.DRAWER_ITEMS, and navigation to it happens only in onDrawerClosed.
     */
    private int drawerItemToOpen;
    /**
     * Rows of the drawer. Index 0 is the profile header row, and the menu rows follow in the order
     * they are added in getDrawerListAdapter.
     */
    List<DrawerItem> dataList;
    private ActionBarDrawerToggle mDrawerToggle;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Background thread that retries push registration. runConcurrentTask starts it only when no
     * live instance exists, and onPause interrupts it.
     */
    private Thread concurrentThread;
    /**
     * Loop condition for concurrentThread; it is set in onResume before the thread starts and
     * cleared in onPause.
     */
    private boolean threadRunning;
    /**
     * Service intents are kept so stopServices can stop exactly the services startServices
     * launched. Each stays null if its service was never started.
     */
    private Intent userInfoRetriever;
    private Intent chatSessionRetriever;
    private Intent newMessageRetriever;
    private Intent update_chatsession_user_image_intent;
    /**
     * Camera output file. It is set by takeImageFromCamera and set to null for gallery picks, so
     * cropTakenImage can tell which source to crop.
     */
    private File capturedImagePath;

    /**
     * Path of the compressed cropped image that is then uploaded.
     */
    private String profileImagePath;
    /**
     * Static flag, shared across the process, that gates the ad setup in onCreate.
     */
    public static boolean can_show_ads=true;
    /**
     * Static count of interstitial ads shown. show_inApp_purchase_prompt resets it to 0 once it
     * reaches 3.
     */
    public static int interstitial_ads_shown_count;

    /**
     * Receives connectivity-change broadcasts. It is registered in onCreate only on API 23 and
     * above and unregistered in onDestroy.
     */
    private BroadcastReceiver mNetworkReceiver;
    /**
     * JSON describing the user whose context menu is open. openDialog stores it, and the menu
     * actions read it back.
     */
    private String userInfoJson;

    /**
     * Item ids for the two entries of the user context menu, matched in onContextItemSelected.
     */
    private final static int CONTEXT_OPEN_PROFILE = 33;
    private final static int CONTEXT_OPEN_CHAT = 44;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Keeps the drawer hamburger and the up arrow in step with the back stack. It is added in
     * onResume and removed in onPause.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            updateDrawerToggle();
        }
    };

    /**
     * Process-wide foreground flag. It is set true in onStart and onResume and false in onPause,
     * onStop and onDestroy.
     */
    public static boolean app_is_forground;
    /**
     * True when the activity is recreated from saved state. In that case
     * handlePushNotificationData does not reopen the saved drawer page.
     */
    private boolean isKilledBySystem = false;
    /**
     * Guards against starting a second GCMUpdateTask while one is in flight. The task sets it true
     * in doInBackground and false in onPostExecute.
     */
    private Boolean isOnProccess = false;
    private BroadcastReceiver gcmIdReceiver;
    /**
     * Static id of the newest shout in the local database, loaded in onCreate for other screens to
     * read.
     */
    public static long latest_Shout_Id_Saved_In_Local_Db = 0;
    private BroadcastReceiver dataChangedBroadcastReceiver;

    /**
     * Tips dialog and its pager. The pager button callbacks act only while both are non-null.
     */
    private AlertDialog dialog_pp_loveguru;
    private ViewPager pager_dialog_pp_loveguru;
    /**
     * Rationale dialog, kept so showRationaleAlert does not stack a second one while one is
     * showing.
     */
    FcsAlertDialog dialog;
    /**
     * Makes initialize_loveguru_for_profile run its check only once per activity instance.
     */
    private boolean is_loveguru_for_profile_already_checked = false;

    /**
     * Fragment chosen by selectNavigationDrawerItem. It is reset to null on each call, so cases
     * that only show a dialog or start an activity swap no fragment.
     */
    private Fragment fragmentToLaunch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // setContentView must run before initNavigationDrawer, because that method looks up the
        // toolbar, drawer layout and recycler by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        // Opening the main page clears the stored notification counter.
        UserPreferences.setNotificationCounter(getBaseContext(), 0);

        // The thread policy allows every operation, including disk and network work, on the
        // calling thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);
        }

        MobileAds.initialize(this, getString(R.string.adMob_app_id));

        TaskUtils.showCurrentDeviceResolutionType(this);
        // Sends the stored push id to the server right away if it is not marked as registered yet.
        // The retry thread started in onResume covers the case where the id arrives later.
        checkAndUpdateGcmIdToServer();

        // LoggedInUser is initialised before getDrawerListAdapter, which reads the profile from it
        // to fill the drawer header.
        LoggedInUser.getInstance().init(this);

        // Both titles start as the activity's own title until a navigation case replaces mTitle.
        mTitle = mDrawerTitle = getTitle();

        // The sign-in client is kept for logout and account deletion, where handleLogOut signs out
        // and handleDeleteAccount revokes access.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestIdToken(getString(R.string.google_auth_server_id))
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(MainPageActivity.this, gso);


        // The flag must be read before handlePushNotificationData, which uses it to decide whether
        // to reopen the last drawer page.
        if (savedInstanceState != null) {
            isKilledBySystem = savedInstanceState.getBoolean("isKilledBySystem");
        }


        // Builds the drawer first, because notification routing updates drawer rows and selects
        // pages through it.
        initNavigationDrawer();
        handlePushNotificationData();

        // Handles app-internal "data changed" broadcasts. It is created here but registered only
        // between onResume and onPause. Intent extras decide which extra work runs; the visible
        // fragment is always refreshed.
        dataChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A null intent refreshes the visible fragment with no extras to read.
                if (intent == null) {
                    refreshOnlyVisibleFragment(null);
                } else {

                    if (intent.getBooleanExtra("chat_page_moved", false)) {
                        check_and_show_google_play_rate_prompt();
                    }

                    if (intent.getBooleanExtra("START_MESSAGE_SENDER_TASK", false)) {
                        onStartMessageSenderAsyncTask();
                    }

                    // The visible fragment gets the intent itself, so it can read the same extras.
                    refreshOnlyVisibleFragment(intent);
                    if (intent.getBooleanExtra("chat session message udpated", false)) {
                        // Recounts unread messages from the database. For example, 3 unread gives
                        // "3" and 0 gives "", which matches how getDrawerListAdapter formats the
                        // badge.
                        int totalUnreadCount = DBRequestHandler.getTotalUnreadMessageCount();
                        if(totalUnreadCount > 0){
                            unreadMessageCount = "" + totalUnreadCount;
                        }
                        else {
                            unreadMessageCount = "";
                        }


                        // An unchanged badge returns early, which skips the drawer redraw and the
                        // search and chat page updates below.
                        if (chatData.getCount().equals(unreadMessageCount)) {
                            return;
                        }
                        chatData.setCount(unreadMessageCount);
                        drawerRecyclerAdapter.notifyItemChanged(2);

                        // The search page is told only when the count string is non-empty, because
                        // parseInt cannot parse "". The chat page is updated in both cases.
                        try {
                            if(TaskUtils.isNotEmpty(unreadMessageCount)){
                                updateSearchPageWithCount(Integer.parseInt(unreadMessageCount));
                            }
                            updateChatPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Once the profile has loaded, the drawer header gets the new name, age and
                    // pictures, and the one-time profile-picture check runs.
                    if (intent.getBooleanExtra("profileLoaded", false)) {
                        updateDrawerAdapter(UserPreferences.LoggedInUserInfo.getUserProfile(MainPageActivity.this));
                        initialize_loveguru_for_profile();
                    }

                }
            }
        };

        // Receives "gcmRegistered" broadcasts carrying the new push id, and passes it on to the
        // server-update path.
        gcmIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String gcmRegId = intent.getStringExtra("gcmRegistrationId");
                processGcmRegistrationId(context, gcmRegId);
            }
        };

        // Ad setup runs only while the static can_show_ads flag allows it.
        if(can_show_ads) {
            TaskUtils.adRelatedInformationMethod(this);
        }

        // On the very first launch the image cache is cleared and the search page is told it is on
        // first load. The flag is then stored as false so this happens once.
        boolean is_firstLoad = TaskUtils.get_first_load(MainPageActivity.this);
        if (is_firstLoad) {
            SearchFragment.is_firstLoad = true;
            FcsImageLoader imgLoader = new FcsImageLoader();
            imgLoader.clearCache();
            TaskUtils.set_first_load(MainPageActivity.this, false);

        }

        // The newest local shout id is cached statically, and then the stored last-shout id is
        // reset to 0.
        latest_Shout_Id_Saved_In_Local_Db = DBRequestHandler.getLastShoutID(this, true);
        UserPreferences.setLastShoutId(MainPageActivity.this, 0);

        // Starts the friend-detail update service with the user's token. onDestroy stops it
        // through stopUpdateChatFriendDetailServiceHandler.
        runUpdateChatFriendDetailService(MainPageActivity.this, false);
        checkAndGrantPermissions();
        check_auto_start_permission();

        // Both database cleanups run on their own threads so onCreate does not wait for them.
        deleteOldShouts();
        FreeMessageAndPostChecker.updateTimeFromNet(MainPageActivity.this);
        updateNewRegUserSearchInLocalDB();
        mNetworkReceiver = new NetworkStateChangeReceiver();
        // The network receiver is created before registration. unregisterNetworkChanges in
        // onDestroy tolerates the case where it was never registered.
        registerNetworkBroadcastForNougat();


        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A sign_up event with method "sign_up" is logged each time this activity is created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "sign_up");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Asks for camera and storage access. It is called from both onCreate and onResume, so a
     * permission revoked while paused is requested again.
     */
    private void checkAndGrantPermissions() {
        TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
    }

    /**
     * The rate prompt is considered only while the stored prompt counter is 5 or less. TaskUtils
     * then decides from that counter whether to show it now.
     */
    private void check_and_show_google_play_rate_prompt() {
        int cnt = UserPreferences.getgooglePlayRatePrompt(MainPageActivity.this);
        if (cnt<=5){
            if(TaskUtils.can_show_google_play_rate_prompt(MainPageActivity.this, cnt)){
                show_google_play_rate_prompt();
            }
        }
    }

    /**
     * Three-button rate dialog. Rate logs a last-sync event and opens the store page, feedback
     * opens the suggestion page through the normal drawer path, and cancel dismisses. Any failure
     * while building or showing the dialog is ignored.
     */
    private void show_google_play_rate_prompt(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogStyle);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.google_play_prompt_title));
            builder.setMessage(getString(R.string.google_play_prompt_description));
            builder.setPositiveButton(R.string.google_play_prompt_rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // The click is recorded through a last-sync transaction of type
                    // "user_clicked_rating_button" before the store page opens.
                    Normal n = new Normal();
                    n.setTranType("user_clicked_rating_button");
                    LastSyncUpdateAsyncTask async = new LastSyncUpdateAsyncTask(MainPageActivity.this, n);
                    async.execute();

                    TaskUtils.show_google_play_app_page(MainPageActivity.this);


                }
            });


            builder.setNegativeButton(R.string.google_play_prompt_send_feedback, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.SUGGESTION_FEEDBACK);

                }
            });

            builder.setNeutralButton(R.string.google_play_prompt_cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });


            Dialog dialog = builder.create();
            dialog.show();
        }catch (Exception ex){
        }
    }

    /**
     * Runs once per install. The preference is set whether or not a brand needing auto-start was
     * found, so the check never repeats. A brand code above 0 shows the brand-specific alert.
     */
    private void check_auto_start_permission(){
        if(!UserPreferences.getautobootpref(this)){

            int brand_name =  TaskUtils.get_brand_for_autostart();
            if(brand_name>0) {
                ViewUtils.show_autostart_alert(this, brand_name);
            }

            UserPreferences.setautobootpref(this);

        }
    }

    /**
     * Reaches into the tab host only when it is the fragment in the content frame. The search
     * child is found by its tag, the nav_search string, and anything else is ignored.
     */
    public void updateSearchPageWithCount(int count) {
        FcsFragment f = (FcsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f != null) {
            if (f instanceof TabHostFragmentSearchChatShout){
                FcsFragment c = (FcsFragment) ((TabHostFragmentSearchChatShout)f).getChildFragmentManager().findFragmentByTag(getString(R.string.nav_search));
                if (c != null){
                    if(c instanceof SearchFragment){
                        ((SearchFragment)c).onChatCountUpdate(count);
                    }
                }
            }
        }
    }

    /**
     * Same lookup as updateSearchPageWithCount, but for the chat child tagged with nav_chat.
     */
    public void updateChatPage() {
        FcsFragment f = (FcsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f != null) {
            if (f instanceof TabHostFragmentSearchChatShout){
                FcsFragment c = (FcsFragment) ((TabHostFragmentSearchChatShout)f).getChildFragmentManager().findFragmentByTag(getString(R.string.nav_chat));
                if (c != null){
                    if(c instanceof ChatListFragment){
                        ((ChatListFragment)c).onChatCountUpdate();
                    }
                }
            }
        }
    }

    /**
     * Posts to the UI thread because callers include the retry thread, and the toast and task
     * start must run on the main thread. Nothing is sent once the server already has the id or
     * while an update is in flight.
     */
    private void processGcmRegistrationId(final Context context, final String gcmRegId) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!UserPreferences.isGcmRegisteredToFcServer(MainPageActivity.this)) {
                    // The staging environment shows debug toasts. Other environments do not.
                    if (FcsEnvironment.getAppEnvironment().getType() == AppEnvironment.STAGING) {
                        Toast.makeText(context, "GCM ID received", Toast.LENGTH_SHORT).show();
                    }
                    if (!isOnProccess) {
                        // The server token comes from getToken here, whereas
                        // checkAndUpdateGcmIdToServer passes the stored QR code value.
                        updateGcmIdToServer(UserPreferences.getToken(getBaseContext()), gcmRegId);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAndGrantPermissions();
        // Refreshes the drawer header from the stored profile on every resume, when one exists.
        if (UserPreferences.LoggedInUserInfo.getUserProfile(this) != null) {
            updateDrawerAdapter(UserPreferences.LoggedInUserInfo.getUserProfile(this));
        }

        app_is_forground = true;

        // Resume and pause each log a last-sync transaction, "app_main_view_resume" here and
        // "app_main_view_pause" in onPause.
        Normal n = new Normal();
        n.setTranType("app_main_view_resume");
        LastSyncUpdateAsyncTask async = new LastSyncUpdateAsyncTask(this, n);
        async.execute();

        // Each listener, receiver and sampler registered here has a matching removal in onPause,
        // so the two methods must stay paired.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        // NOT_EXPORTED limits both receivers to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, dataChangedBroadcastReceiver, new IntentFilter("data changed"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, gcmIdReceiver, new IntentFilter("gcmRegistered"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ConnectionClassManager.getInstance().register(this);
        DeviceBandwidthSampler.getInstance().startSampling();

        // The shouts fragment's static flag is passed as firstLoad. When it is true, the
        // new-message service is skipped for a non-fresh login.
        startServices(ShoutsFragment.prevent_getShoutList_calling);
        // threadRunning must be true before runConcurrentTask, or the new thread's loop would exit
        // at once.
        threadRunning = true;
        runConcurrentTask();
        checkPurchasedProduct();
        // Shows the purchase prompt if three or more interstitials have been shown.
        show_inApp_purchase_prompt();

        String stage = "CheckResumeApp";
        Log.d("MainPageActivity", stage+" = ");
        // When the billing processor exists, subscription details from it are pushed as a
        // last-sync transaction. The log lines mark which branch ran.
        BillingProcessor m2 = FcsApplication.getBillingProcessor(this);
        if(m2!=null){
            PurchaseResultDetail res = TaskUtils.getInitializeSubsDetailForLastSync(m2,TaskUtils.getSubcribtionItemList(m2));
            if(res!= null){
                LastSyncUpdateAsyncTask async2 = new LastSyncUpdateAsyncTask(this, res);
                async2.execute();
            }
            String stage2 = "CheckResumeAppBillTWO";
            Log.d("MainPageActivity", stage2+" = ");
        }else{
            String stage2 = "CheckResumeAppBillNull";
            Log.d("MainPageActivity", stage2+" = ");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        app_is_forground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so code that runs during the pause already sees the app as
        // in the background.
        app_is_forground = false;
        super.onPause();


        Normal n = new Normal();
        n.setTranType("app_main_view_pause");
        LastSyncUpdateAsyncTask async = new LastSyncUpdateAsyncTask(this, n);
        async.execute();


        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        // threadRunning is cleared before the interrupt, and that order ends the loop. Catching
        // InterruptedException clears the thread's interrupt flag, so the loop stops only on the
        // false flag, after one more initGooglePushServices call.
        threadRunning = false;
        concurrentThread.interrupt();
        unregisterReceiver(dataChangedBroadcastReceiver);

        unregisterReceiver(gcmIdReceiver);

        ConnectionClassManager.getInstance().remove(this);
        DeviceBandwidthSampler.getInstance().stopSampling();
        stopServices();
    }

    @Override
    protected void onStop() {
        app_is_forground = false;
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        app_is_forground = false;
        // Clears the service's static running flag and stops it. Any exception, such as a missing
        // intent, is ignored.
        stopUpdateChatFriendDetailServiceHandler();
        // Old cached images are removed only when the cache size is over its limit.
        deleteCachedImageIfLimitCrossed();
        BillingProcessor m2 = FcsApplication.getBillingProcessor(this);
        if(m2!=null){
            m2.release();
        }

        // Resets the static flag so the search page treats its next creation as a first load.
        SearchFragment.is_firstLoad = true;


        unregisterNetworkChanges();
        super.onDestroy();
    }


    /**
     * For example, after the third interstitial the count is reset to 0 and the purchase prompt
     * opens, so it reappears after three more.
     */
    void show_inApp_purchase_prompt(){
        if(interstitial_ads_shown_count>=3) {
            interstitial_ads_shown_count=0;
            ViewUtils.show_inApp_purchase_prompt(this, this);
        }
    }

    private void deleteCachedImageIfLimitCrossed() {
        FcsCacheManager fcsCacheManager = FcsCacheManager.getInstance();
        if (fcsCacheManager.isFileSIzeExistsTheLimit()) {
            fcsCacheManager.clearOnlyOldImages();
        }
    }

    /**
     * Does nothing if a previous retry thread is still alive, so repeated resumes do not stack
     * threads.
     */
    private void runConcurrentTask() {
        if (isThreadRunning(concurrentThread)) {
            return;
        }
        // Retries the push registration with a growing delay (4s up to 32s, then restarts)
        concurrentThread = new Thread(new Runnable() {
            int i = 0;

            @Override
            public void run() {
                // The loop sleeps first and retries afterwards, so the first attempt comes about
                // four seconds after onResume. initGooglePushServices returns at once once the
                // server holds the id, but the loop keeps running until onPause.
                while (threadRunning && !concurrentThread.isInterrupted()) {
                    try {
                        i++;
                        // i counts 1, 2, 3, 4, giving 2*2^i = 4, 8, 16 and 32 seconds. Reaching 32
                        // resets i to 0, so the next wait is 4 again.
                        int delayInSec = (int) (2 * Math.pow(2, i));
                        Thread.sleep(1000 * delayInSec);
                        if (delayInSec >= 32) {
                            i = 0;
                        }
                    } catch (InterruptedException e) {
                    }
                    initGooglePushServices();
                }
            }
        });
        concurrentThread.start();
    }

    /**
     * A null thread counts as not running, so the first resume always starts one.
     */
    private boolean isThreadRunning(Thread thread) {
        if (thread == null) {
            return false;
        }
        return thread.isAlive();
    }

    /**
     * Fetching the billing processor is enough to create it in FcsApplication; the return value is
     * not used.
     */
    private void checkPurchasedProduct() {
        FcsApplication.getBillingProcessor(this);
    }

    /**
     * Runs only when both a push id and a QR-code token are stored and the server is not yet
     * marked as having the id.
     */
    private void checkAndUpdateGcmIdToServer() {
        if (!UserPreferences.isGcmRegisteredToFcServer(this)) {
            String gcmId = UserPreferences.getGcmRegistrationId(this);
            String token = UserPreferences.getQrCode(this);
            if (!TaskUtils.isEmpty(gcmId) && !TaskUtils.isEmpty(token)) {
                updateGcmIdToServer(token, gcmId);
            }
        }
    }

    /**
     * Stops at the first null entry in the fragment list instead of skipping it, and every
     * fragment is cast to FcsFragment. Each one is refreshed with a null intent.
     */
    private void refreshAllAttachedFragments() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment fragment : frags) {
            if (fragment == null) {
                return;
            }
            Log.e("MainPageActivity", "refresh : " + fragment.getClass().getName());
            FcsFragment frag = (FcsFragment) fragment;
            if (frag == null) {
                continue;
            }
            frag.refreshFragmentView(null);
        }
    }

    /**
     * Only the fragment in the content frame is refreshed, and only if it is an FcsFragment.
     * Nested tab children are not reached directly.
     */
    private void refreshOnlyVisibleFragment(Intent intent) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof FcsFragment) {
            ((FcsFragment) fragment).refreshFragmentView(intent);
        }
    }

    private void stopServices() {
        if (userInfoRetriever != null) {
            stopService(userInfoRetriever);
        }
        if (chatSessionRetriever != null) {
            stopService(chatSessionRetriever);
        }
        if (newMessageRetriever != null) {
            stopService(newMessageRetriever);
        }
        // The chat-session message service is stopped through a new intent, because this class
        // never keeps an intent for it.
        Intent intent = new Intent(this, ChatSessionsMessageRetrieverService.class);
        stopService(intent);
    }

    /**
     * After a fresh login, full user info and all chat sessions are fetched and the just-logged-in
     * flag is cleared, so later resumes take the incremental branch. Otherwise only messages newer
     * than the stored last id are fetched. Example: a last id of 1200 starts
     * NewMessageRetrieverService from 1200, while 0, either stored or forced by firstLoad, starts
     * nothing.
     */
    private void startServices(boolean firstLoad) {
        if (isUserLoginJustNow()) {
            userInfoRetriever = new Intent(this, UserInfoRetrieverService.class);
            startService(userInfoRetriever);
            chatSessionRetriever = new Intent(this, ChatSessionsRetrieverService.class);
            startService(chatSessionRetriever);
            TaskUtils.setUserJustLoginFlag(this, false);
        } else {
            long myLastMessageID = TaskUtils.getLastMessageID(this, UserPreferences.getQrCode(this));
            if (firstLoad) {
                myLastMessageID = 0L;
            }
            if(myLastMessageID != 0L) {
                newMessageRetriever = NewMessageRetrieverService.getNewInstance(this, myLastMessageID);
                startService(newMessageRetriever);
            }
        }
    }

    /**
     * Every 60 seconds this starts a new-message retrieval from the current last id, rescheduling
     * itself on the same handler.
     */
    private void autoUpdater(final Context context) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long myLastMessageID = TaskUtils.getLastMessageID(MainPageActivity.this, UserPreferences.getQrCode(MainPageActivity.this));
                newMessageRetriever = NewMessageRetrieverService.getNewInstance(context, myLastMessageID);
                startService(newMessageRetriever);
                handler.postDelayed(this, 60000);
            }
        }, 60000);
    }


    /**
     * The static running flag is set before the service starts;
     * stopUpdateChatFriendDetailServiceHandler clears it. The firstLoad argument is not read.
     */
    private void runUpdateChatFriendDetailService(Context context, boolean firstLoad) {
        update_chatsession_user_image_intent = UpdateChatFriendDetailService.getNewInstance(context, UserPreferences.getToken(this));
        UpdateChatFriendDetailService.running = true;
        startService(update_chatsession_user_image_intent);
    }

    private void stopUpdateChatFriendDetailServiceHandler() {
        try {
            UpdateChatFriendDetailService.running = false;
            stopService(update_chatsession_user_image_intent);
        } catch (Exception e) {

        }
        Log.d("servicelog", "thread stopped");
    }


    private boolean userFirstLogin() {
        return isChatTableEmpty();
    }

    private boolean isUserLoginJustNow() {
        return TaskUtils.isUserLoginJustNow(this);
    }

    private boolean isChatTableEmpty() {
        return DBRequestHandler.isEmptyChatSessionTable();
    }

    /**
     * Wires the toolbar, the recycler-backed drawer and the toggle. Choosing a row only records
     * drawerItemToOpen, and the page switch happens when the drawer has fully closed.
     */
    private void initNavigationDrawer() {
        applicationBar = findViewById(R.id.appBar);
        applicationBar.inflateMenu(R.menu.menu_main_page);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawerRecyclerAdapter = getDrawerListAdapter();
        drawerRecyclerView = findViewById(R.id.drawerRecyclerView);
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        drawerRecyclerView.setAdapter(drawerRecyclerAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, applicationBar,
                R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Re-highlights the saved selection each time the drawer opens.
                updateDrawerAdapter(null);
                mTitle = getSupportActionBar().getTitle();
                setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Navigates only to a different valid page, or to MORE, which is always reopened.
                // Example: with SEARCH saved, tapping SEARCH again does nothing, while tapping
                // CHAT opens chat. Because && binds tighter than ||, the MORE test stands on its
                // own.
                int previousSelected = TaskUtils.getNavigationDrawerSelectedItem(MainPageActivity.this.getBaseContext());
                if (isMoreSelected(drawerItemToOpen) || previousSelected != drawerItemToOpen && drawerItemToOpen >= 0) {
                    selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.values()[drawerItemToOpen]);
                }
                // Closing the drawer restarts the back-press exit count.
                backPressedCount = 0;
                setTitle(mTitle);
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setSupportActionBar(applicationBar);

        // After a fresh login the drawer starts open.
        if (isUserLoginJustNow()) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private boolean isMoreSelected(int drawerItemToOpen) {
        return FcsKeys.DRAWER_ITEMS.MORE.ordinal() == drawerItemToOpen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        logInfo("OnActivityResult called");
        // Codes 2 and 1 are the camera and gallery requests started below. Crop.REQUEST_CROP is
        // the crop step that follows them. Only successful results go on to handleProfilePicture.
        if ((requestCode == 2 || requestCode == 1 || requestCode == Crop.REQUEST_CROP) && resultCode == RESULT_OK) {
            handleProfilePicture(requestCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reloads drawerItemToOpen from the saved selection, which overwrites any pending drawer
     * choice; callers that set a new choice must do so afterwards. A non-null profile rewrites the
     * header row as "nickname, age", such as "nick, 24". An out-of-range index is ignored
     * silently.
     */
    private void updateDrawerAdapter(GetUserProfileResponse getUserProfileResponse) {
        drawerItemToOpen = TaskUtils.getNavigationDrawerSelectedItem(getApplicationContext());
        Log.d("MainPage", "current page =" + drawerItemToOpen);
        if (getUserProfileResponse != null) {
            try {
                String nickName = getUserProfileResponse.getNickname();
                String age = getUserProfileResponse.getAge() + "";
                nickName += ", " + age;
                String proPic = getUserProfileResponse.getPhotosection();
                String background = getUserProfileResponse.getPhotosection1();
                String email = UserPreferences.getEmail(this);

                dataList.get(0).setPersonNameAge(nickName);
                dataList.get(0).setEmail(email);
                dataList.get(0).setProPic(proPic);
                dataList.get(0).setBackground(background);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        try {
            dataList.get(drawerItemToOpen).setIsSelected(true);
        } catch (Exception e) {
        }
        drawerRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the drawer rows: the profile header, then the menu rows in a fixed order. The order
     * matters because positions are used as DRAWER_ITEMS ordinals. Without a profile the picture
     * and background are the literal string "null", and the chat row keeps a reference in chatData
     * for badge updates.
     */
    private DrawerRecyclerAdapter getDrawerListAdapter() {
        String proPic;
        String background;
        String nickName;
        String age;

        GetUserProfileResponse getUserProfileResponse = LoggedInUser.getInstance().getUserProfile(this);
        String email = UserPreferences.getEmail(this);
        if (getUserProfileResponse != null) {
            nickName = getUserProfileResponse.getNickname();
            age = getUserProfileResponse.getAge() + "";
            nickName += ", " + age;
            proPic = getUserProfileResponse.getPhotosection();
            background = getUserProfileResponse.getPhotosection1();
        } else {
            nickName = "";
            proPic = "null";
            background = "null";
        }
        dataList = new ArrayList<>();
        dataList.add(new DrawerItem(nickName, email, proPic, background));
        dataList.add(new DrawerItem(R.drawable.search_icon, R.drawable.search_icon_active, getString(R.string.new_reg_page_title), "", true));
        dataList.add(new DrawerItem(R.drawable.search_icon, R.drawable.search_icon_active, getString(R.string.nav_search), "", true));
        int totalUnreadMessageNumber = DBRequestHandler.getTotalUnreadMessageCount();
        Log.d("MainPageActivity", totalUnreadMessageNumber + " =totalUnreadMessageNumber");
        // The badge text follows the same rule as the receiver: a count above 0 becomes its
        // decimal string, otherwise "".
        unreadMessageCount = (totalUnreadMessageNumber > 0) ? ("" + totalUnreadMessageNumber) : "";

        chatData = new DrawerItem(R.drawable.chat_icon, R.drawable.chat_icon_active, getString(R.string.nav_chat), "", false);
        chatData.setCount(unreadMessageCount);
        dataList.add(chatData);
        dataList.add(new DrawerItem(R.drawable.album_icon, R.drawable.album_icon_active, getString(R.string.nav_shout), "", true));
        dataList.add(new DrawerItem(R.drawable.me_icon, R.drawable.me_icon_active, getString(R.string.nav_me), "", false));
        dataList.add(new DrawerItem(R.drawable.view_icon, R.drawable.view_icon_active, getString(R.string.visited_profile_page_title), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_info_black, R.drawable.ic_info_black, getString(R.string.tips), "", false));
        dataList.add(new DrawerItem(R.drawable.more_icon, R.drawable.more_icon_active, getString(R.string.more_page_title), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_feedback_black_24px, R.drawable.ic_feedback__active, getString(R.string.suggestion_feedback), "", false));
        dataList.add(new DrawerItem(R.drawable.ic_feedback_black_24px, R.drawable.ic_feedback__active, getString(R.string.termsandcondition), "", false));
        return new DrawerRecyclerAdapter(this, dataList, this);
    }



    @Override
    public void setTitle(CharSequence title) {
        if (title.equals(getResources().getString(R.string.chat_page_title))) {
            StringBuilder stringBuilder = new StringBuilder(getResources().getString(R.string.chat_page_title));
            if(TaskUtils.is_logegdIn_user_male(MainPageActivity.this) && !TaskUtils.isUserSubscribed(MainPageActivity.this) ){
                stringBuilder.append(" (");
                stringBuilder.append(getResources().getString(R.string.not_serious));
                stringBuilder.append(")");
            }

            title = stringBuilder.toString();

        }
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // An open profile-edit popup, found by its class-name tag, is closed first and consumes
        // the press.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProfileEditPopUpFragment.class.getName());
        if (fragment != null) {
            getSupportFragmentManager().popBackStackImmediate();
            return;
        }

        try {

            // With an empty back stack, each press opens the drawer and counts up. The second
            // press shows the exit hint and the third goes to the home screen. Closing the drawer
            // in between resets the count.
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                backPressedCount++;
                handleAppFinish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting the home intent sends the task to the background without finishing this activity.
     */
    private void handleAppFinish() {
        if (backPressedCount == 2) {
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_LONG).show();
        }
        if (backPressedCount > 2) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Each case builds its page, sets both titles and saves the selection. Tab-host pages pass
     * pageNo 0 for search, 1 for chat and 2 for shouts. ME and MY_PROFILE both save ME. CHAT_TIPS
     * only opens a dialog and returns. Feedback returns when a mail app could be opened and
     * otherwise falls back to the in-app feedback page. Terms starts an activity and leaves no
     * fragment to swap.
     */
    public void selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS navigationDrawerItem) {
        drawerRecyclerAdapter.notifyDataSetChanged();
        fragmentToLaunch=null;
        switch (navigationDrawerItem) {
            case CHAT:
                check_and_show_google_play_rate_prompt();
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle args1 = new Bundle();
                args1.putInt("pageNo", 1);
                fragmentToLaunch.setArguments(args1);
                setTitle(R.string.chat_page_title);
                mTitle = getString(R.string.chat_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
                break;

            case NEW_REGISTER_SEARCH:
                fragmentToLaunch = new NewRegisterUserSearchFragment();
                Bundle args = new Bundle();
                args.putInt("pageNo", 0);
                fragmentToLaunch.setArguments(args);
                setTitle(R.string.new_reg_page_title);
                mTitle = getString(R.string.new_reg_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.NEW_REGISTER_SEARCH);
                break;

            case SEARCH:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                args = new Bundle();
                args.putInt("pageNo", 0);
                fragmentToLaunch.setArguments(args);
                setTitle(R.string.search_page_title);
                mTitle = getString(R.string.search_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SEARCH);
                break;

            case SHOUT:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle args2 = new Bundle();
                args2.putInt("pageNo", 2);
                fragmentToLaunch.setArguments(args2);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
                break;

            case ME:
            case MY_PROFILE:
                fragmentToLaunch = new MeProfileFragment();
                setTitle(R.string.me_page_title);
                mTitle = getString(R.string.me_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.ME);
                break;

            case PROFILE_VIEWED:
                fragmentToLaunch = new VisitedProfileFragment();
                setTitle(R.string.visited_profile_page_title);
                mTitle = getString(R.string.visited_profile_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED);
                break;

            case CHAT_TIPS:
                show_profile_loveguru_alertdialog(false);
                return;

            case MORE:
                fragmentToLaunch = new MoreOptionsFragment();
                setTitle(R.string.more_page_title);
                mTitle = getString(R.string.more_page_title);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.MORE);
                break;
            case SUGGESTION_FEEDBACK:
                boolean is_email_app_available = TaskUtils.open_default_mail_app_to_send_suggestion_and_feedback(this);
                if(is_email_app_available)
                    return;
                else{
                    fragmentToLaunch = new SettingsFeedbackFragment();
                    setTitle(R.string.suggestion_feedback);
                    mTitle = getString(R.string.suggestion_feedback);
                    TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SUGGESTION_FEEDBACK);
                }
                break;
            case TERMS_AND_CONDITION:
                Intent openpp = new Intent(MainPageActivity.this,PrivacyPolicyActivity.class);
                startActivity(openpp);
                break;

            // Any item not listed above falls back to the shouts tab and saves SHOUT.
            default:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                args = new Bundle();
                args.putInt("pageNo", 2);
                fragmentToLaunch.setArguments(args);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
                break;
        }
        if (fragmentToLaunch != null) {
            ViewUtils.openNavigationDrawerItems(this, fragmentToLaunch);
        }
    }

    /**
     * Items under MORE. Subscription, share and logout only open a dialog or the share flow.
     * Settings opens a page without saving a drawer selection, and anything else falls back to the
     * shouts tab.
     */
    private void selectMoreNavigationDrawerItem(FcsKeys.DRAWER_MORE_ITEMS navigationDrawerItem) {
        drawerRecyclerAdapter.notifyDataSetChanged();
        FcsFragment fragmentToLaunch;
        switch (navigationDrawerItem) {

            case SUBSCRIPTION:
                ViewUtils.showSubscriptionToChatAlertDialog(this,this);
                fragmentToLaunch = null;
                break;

            case SETTING:
                fragmentToLaunch = new SettingsFragment();
                setTitle(R.string.setting_page_title);
                mTitle = getString(R.string.setting_page_title);
                break;

            case SHARE:
                TaskUtils.shareAppUrl(this);
                fragmentToLaunch = null;
                break;

            case LOGOUT:
                showSignOffPrompt();
                fragmentToLaunch = null;
                break;

            default:
                fragmentToLaunch = new TabHostFragmentSearchChatShout();
                Bundle args = new Bundle();
                args.putInt("pageNo", 2);
                fragmentToLaunch.setArguments(args);
                setTitle(R.string.nav_shout);
                mTitle = getString(R.string.nav_shout);
                TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
                break;
        }
        if (fragmentToLaunch != null) {
            ViewUtils.openNavigationDrawerItems(this, fragmentToLaunch);
        }
    }

    /**
     * Opens the chat tab like selectNavigationDrawerItem does, but can pass notification data
     * nested under "NOTIFICATION_EXTRA". The selection is saved before updateDrawerAdapter, so the
     * highlight follows the new page.
     */
    private void openChatListPage(Bundle bundle) {
        check_and_show_google_play_rate_prompt();
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle args2 = new Bundle();
        args2.putInt("pageNo", 1);
        if(bundle != null) {
            args2.putBundle("NOTIFICATION_EXTRA", bundle);
        }
        fragment.setArguments(args2);
        setTitle(R.string.chat_page_title);
        mTitle = getString(R.string.chat_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        // Any change in bandwidth class hides the network status view, whatever the reported
        // quality. The change is posted to the UI thread because it touches a view.
        this.runOnUiThread(new Runnable() {
            public void run() {

                findViewById(R.id.networkStatusView).setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDrawerItemClick(int itemPosition) {
        // updateDrawerAdapter resets drawerItemToOpen from the saved selection, so the tapped
        // position must be assigned after it. onDrawerClosed then opens it.
        mDrawerLayout.closeDrawer(drawerRecyclerView);
        updateDrawerAdapter(null);
        drawerItemToOpen = itemPosition;
    }

    /**
     * The position is used as an ordinal of DRAWER_MORE_ITEMS.
     */
    @Override
    public void onMoreDrawerItemClick(int itemPosition) {
        selectMoreNavigationDrawerItem(FcsKeys.DRAWER_MORE_ITEMS.values()[itemPosition]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_page, menu);
        return true;
    }

    @Override
    public void onFragmentSelected(String name) {
        fragmentName = name;
    }

    @Override
    public void onProfileUpdated(GetUserProfileResponse res) {
        updateDrawerAdapter(res);
    }
    @Override
    public void onProfileUpdated() {
        updateDrawerAdapter(null);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onChatListFragmentInteraction(String id) {

    }

    /**
     * Sign-off starts only on the OK button; cancel does nothing.
     */
    private void showSignOffPrompt() {
        ViewUtils.show_alert_with_yes_no_button(this, getString(R.string.signOff_prompt_message), getString(R.string.ok), getString(R.string.cancel), true, new DialogCallback() {
            @Override
            public void OnPressedYesButton() {
                signOff();
            }

            @Override
            public void OnPressedNoButton() {

            }
        });
    }

    private void signOff() {
        SignOffTask task = new SignOffTask(this);
        task.execute();
    }

    @Override
    public void onChatClick() {
        openChatListPage(null);
    }

    /**
     * Forwards the empty-state visibility to the fragment in the content frame, if it is an
     * FcsFragment.
     */
    @Override
    public void showNoItemView(int iViewVisibility) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof FcsFragment) {
            ((FcsFragment) fragment).showNoItemView(iViewVisibility);
        }
    }

    /**
     * Hands the chosen drawing to the conversation page only when it is the fragment in the
     * content frame; otherwise the file is ignored.
     */
    @Override
    public void onDrawingSelectedListener(File file) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof ConversationFragment) {
            ((ConversationFragment) fragment).updateDrawing(file);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.choose_one));
        menu.add(0, CONTEXT_OPEN_PROFILE, 0, getString(R.string.profile_tab));
        menu.add(0, CONTEXT_OPEN_CHAT, 0, getString(R.string.chat_page_title));

    }

    /**
     * The ids match those added in onCreateContextMenu. Both actions read the user JSON stored by
     * openDialog.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXT_OPEN_CHAT:
                openConversationPage();
                return true;
            case CONTEXT_OPEN_PROFILE:
                openFriendProfile();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void openConversationPage() {
        ViewUtils.openConversationPage(getUserInfo(), this);
    }

    /**
     * The friend profile opens only when the stored JSON has a "qrC" field. Unparsable JSON is
     * printed and ignored.
     */
    private void openFriendProfile() {
        try {
            JSONObject jsonObject = new JSONObject(getUserInfo());
            if (jsonObject.has("qrC")) {
                ViewUtils.openFriendProfilePage(jsonObject.getString("qrC"), this, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUserInfo() {
        return userInfoJson;
    }

    /**
     * The JSON must be stored before the menu opens, because the item handlers read it back
     * through getUserInfo.
     */
    public void openDialog(View view, String userInfo) {
        setUserInfoJson(userInfo);
        registerForContextMenu(view);
        openContextMenu(view);
    }

    private void setUserInfoJson(String userInfo) {
        this.userInfoJson = userInfo;
    }

    /**
     * Stops services and clears local user data first. With a Google account, the login screen
     * opens and this activity finishes only after sign-out completes; without one, that happens at
     * once.
     */
    private void handleLogOut() {
        stopServices();
        TaskUtils.clearUserInfo(this.getApplicationContext());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(MainPageActivity.this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    ViewUtils.startLoginActivity(MainPageActivity.this);
                                    finish();
                                }
                            });
        } else {
            ViewUtils.startLoginActivity(this);
            finish();
        }
    }

    /**
     * Same sequence as handleLogOut, but Google access is revoked and the launcher screen opens
     * instead of the login screen.
     */
    public void handleDeleteAccount() {
        stopServices();
        TaskUtils.clearUserInfo(this.getApplicationContext());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(MainPageActivity.this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    ViewUtils.startLauncherActivity(MainPageActivity.this);
                                    finish();
                                }
                            });
        } else {
            ViewUtils.startLauncherActivity(this);
            finish();
        }
    }

    /**
     * Called from the retry thread. It returns once the server holds the id, and otherwise resends
     * a stored non-empty id through the UI-thread path.
     */
    private void initGooglePushServices() {
        try {
            if (UserPreferences.isGcmRegisteredToFcServer(this)) {
                return;
            }
            String gcmRegistrationId = UserPreferences.getGcmRegistrationId(this);
            if (TaskUtils.isNotEmpty(gcmRegistrationId)) {
                processGcmRegistrationId(this, gcmRegistrationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes so its indicator matches the new layout.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the home button. When it is disabled on a non-root
        // screen, the up arrow falls through to onBackPressed.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * At the root of the back stack the hamburger shows. Deeper screens show the up arrow instead,
     * and syncState runs only when returning to the root.
     */
    protected void updateDrawerToggle() {
        if (mDrawerToggle == null) {
            return;
        }
        boolean isRoot = getSupportFragmentManager().getBackStackEntryCount() == 0;
        mDrawerToggle.setDrawerIndicatorEnabled(isRoot);
        getSupportActionBar().setDisplayShowHomeEnabled(!isRoot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isRoot);
        getSupportActionBar().setHomeButtonEnabled(!isRoot);
        if (isRoot) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * With extras, this is a launch from a notification or another intent. A set passcode or a
     * missing token sends the user to another activity first, and the nested "NOTIFICATION_EXTRA"
     * bundle is then routed to a page. Without extras, the saved drawer page is reopened unless
     * the activity is being recreated from saved state.
     */
    private void handlePushNotificationData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // check for pass code enabled and check pass code if needed
                if(UserPreferences.isPasscodeSet(MainPageActivity.this) && TaskUtils.isAppForground(MainPageActivity.this)){
                    Intent i = new Intent(MainPageActivity.this, PassCodeCheckActivity.class);
                    startActivity(i);
                    finish();
                }

                boolean isTokenPresent = UserPreferences.isTokenSet(this);
                if (!isTokenPresent) {
                    launchTutorialActivity();
                }
                // The message is JSON whose "content" field is itself a JSON string with a "type".
                // Checks run in order: multiple users go to chat, an unparsable message to search,
                // shout reactions to shouts, profile views to the viewed page, outer type "10&11"
                // to profile, a postType to shout or profile, and anything else to chat.
                if (bundle.containsKey("NOTIFICATION_EXTRA")) {
                    try {
                        Bundle data = bundle.getBundle("NOTIFICATION_EXTRA");
                        String message = data.getString("message");
                        String messageType = "";
                        boolean isJsonException = false;
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                            messageType = contentObject.getString("type");
                        } catch (Exception e) {
                            isJsonException = true;
                            e.printStackTrace();
                        }
                        if (data.containsKey("multipleUsers")) {
                            openChatPage();
                        } else if (isJsonException) {
                            openSearchPage();
                        } else if (TaskUtils.isNotEmpty(messageType) && (messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKE) || messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED) || messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED) || messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_COMMENTED_COMMENT_IN_YOU) || messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_LIKED_YOUR_COMMENT) || messageType.equals(FcsKeys.MESSAGETYPE_SHOUT_HUGGED_YOUR_COMMENT))) {
                            openShoutPage(data);
                        } else if (TaskUtils.isNotEmpty(messageType) && (messageType.equals(FcsKeys.MESSAGETYPE_VIEWED_PROFILE))) {
                            openViewedProfilePage();
                        } else if (bundle.containsKey("messageType") && bundle.getString("messageType").equals("10&11")) {
                            openProfilePage(data);
                        } else if (data.containsKey("postType")) {
                            if (TaskUtils.isEqual(data.getString("postType"), "shout")) {
                                openShoutPage(data);
                            } else if (TaskUtils.isEqual(data.getString("postType"), "profile")) {
                                openProfilePage(data);
                            }
                            // For post notifications, "Yes" shows the last unread message as a
                            // toast, and "No" alerts that approval failed.
                            String approved = data.getString("approved");
                            if (TaskUtils.isEqual(approved, "Yes")) {
                                Toast.makeText(this, data.getString("lastunreadmesssage"), Toast.LENGTH_LONG).show();
                            } else if (TaskUtils.isEqual(approved, "No")) {
                                ViewUtils.alertUser(this, getResources().getString(R.string.toast_post_approve_failed));
                            }
                        } else {
                            // Chat messages carrying a non-empty csid open the chat list with the
                            // notification data; otherwise the plain chat page opens. A null or
                            // unparsable message also falls back to chat.
                            String msg = data.getString("message");
                            try {
                                if(msg!=null) {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                                    String csid = contentObject.getString("csid");
                                    if (!TaskUtils.isEmpty(csid)) {
                                        openChatListPage(data);
                                    }else{
                                        selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.CHAT);
                                    }
                                }else{
                                    openChatPage();
                                }
                            }catch(JSONException ex){
                                ex.printStackTrace();
                                openChatPage();
                            }
                        }


                    } catch (Exception e) {
                        openChatPage();
                    }
                } else {
                    openChatPage();
                }
                // Extras are removed once routed, so a later pass over this same intent takes the
                // no-extras path.
                getIntent().replaceExtras((Bundle) null);
            } else {
                drawerItemToOpen = TaskUtils.getNavigationDrawerSelectedItem(getApplicationContext());
                if (!isKilledBySystem) {
                    // onSaveInstanceState always stores true, so any recreation from saved state
                    // skips this and leaves the fragments restored by the system in place.
                    selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.values()[drawerItemToOpen]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the viewed-profiles page and saves PROFILE_VIEWED before refreshing the drawer
     * highlight.
     */
    private void openViewedProfilePage() {
        Fragment fragment = new VisitedProfileFragment();
        setTitle(R.string.visited_profile_page_title);
        mTitle = getString(R.string.visited_profile_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    /**
     * Opens the shouts tab (pageNo 2), nesting the notification bundle under "NOTIFICATION_EXTRA"
     * when one is given.
     */
    private void openShoutPage(Bundle bundle) {

        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle args2 = new Bundle();
        args2.putInt("pageNo", 2);
        if (bundle != null) {
            args2.putBundle("NOTIFICATION_EXTRA", bundle);
        }
        fragment.setArguments(args2);
        setTitle(getString(R.string.nav_shout));
        mTitle = getString(R.string.nav_shout);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SHOUT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);



    }

    /**
     * Opens the search tab (pageNo 0) with no notification data.
     */
    private void openSearchPage() {
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle args2 = new Bundle();
        args2.putInt("pageNo", 0);
        fragment.setArguments(args2);
        setTitle(getString(R.string.nav_search));
        mTitle = getString(R.string.nav_search);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.SEARCH);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }



    /**
     * The profile page receives arguments only when notification data exists, nested under
     * "NOTIFICATION_EXTRA".
     */
    private void openProfilePage(Bundle bundle) {

        Fragment fragment = MeProfileFragment.newInstance();
        if (bundle != null) {
            Bundle data = new Bundle();
            data.putBundle("NOTIFICATION_EXTRA", bundle);
            fragment.setArguments(data);
        }
        setTitle(R.string.me_page_title);
        mTitle = getString(R.string.me_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.ME);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);




    }

    /**
     * Opens the chat tab (pageNo 1) without notification data, after the rate-prompt check.
     */
    private void openChatPage() {
        check_and_show_google_play_rate_prompt();
        Fragment fragment = new TabHostFragmentSearchChatShout();
        Bundle args = new Bundle();
        args.putInt("pageNo", 1);
        fragment.setArguments(args);
        setTitle(R.string.chat_page_title);
        mTitle = getString(R.string.chat_page_title);
        TaskUtils.saveNavigationDrawerSelectedItem(this, FcsKeys.DRAWER_ITEMS.CHAT);
        updateDrawerAdapter(null);
        ViewUtils.openNavigationDrawerItems(this, fragment);
    }

    private void launchTutorialActivity() {
        Intent intent = new Intent(MainPageActivity.this, TutorialIndicatorActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts a server update only when both values are non-empty.
     */
    private void updateGcmIdToServer(String token, String gcmId) {
        if (!TaskUtils.isEmpty(gcmId) && !TaskUtils.isEmpty(token)) {
            GCMUpdateTask gcmUpdateTask = new GCMUpdateTask(this);
            gcmUpdateTask.execute(token, gcmId);
        }
    }

    /**
     * Sends the token and push id to the server. The id is passed as the second argument. A result
     * of "1" marks push as enabled and the id as registered, which stops further retries; other
     * results are only reported to analytics.
     */
    class GCMUpdateTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        private String gcmId;

        public GCMUpdateTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(String... token) {
            isOnProccess = true;
            gcmId = token[1];
            return ServerRequestHandler.GCMUpdate(token[0], gcmId);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                isOnProccess = false;
                if (jsonObject.getString("result").equals("1")) {
                    UserPreferences.setPushNotification(mContext, true);
                    UserPreferences.setIsGcmRegisteredToFcServer(mContext, true);
                    if (FcsEnvironment.getAppEnvironment().getType() == AppEnvironment.STAGING) {
                        Toast.makeText(getBaseContext(), "GCM ID SET ON SERVER", Toast.LENGTH_SHORT).show();
                        logInfo("GCM ID SET ON SERVER");
                    }
                    FcsAnalyticsTracker.reportEventAnalytics("GCM SET ON SERVER", "GCM registration flow");
                } else {
                    FcsAnalyticsTracker.reportEventAnalytics("GCM SET FAILED ON SERVER", "GCM registration flow");
                    if (FcsEnvironment.getAppEnvironment().getType() == AppEnvironment.STAGING) {
                        Toast.makeText(getBaseContext(), "GCM ID SET FAILED ON SERVER", Toast.LENGTH_SHORT).show();
                        logInfo("GCM ID SET FAILED ON SERVER");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                FcsAnalyticsTracker.reportExceptionAnalytics(e.getMessage());
            }
        }
    }

    /**
     * Signs the token off on the server and then runs the local logout whatever the response.
     * Creating the task empties the static search result list.
     */
    class SignOffTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;

        public SignOffTask(Context context) {
            super(context);
            Log.d("MainPageActivity", "signOff SignOffTask ");
            mContext = context;
            SearchFragment.searchItemList = new ArrayList<>();

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.signOff(UserPreferences.getToken(mContext));

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                handleLogOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so a recreation from this state counts as restored and skips reselecting
        // the drawer page.
        outState.putBoolean("isKilledBySystem", true);
    }

    /**
     * Does nothing for an empty list or when there is no internet connection. Otherwise the server
     * delete runs first, and the local rows go only after it returns.
     */
    public void deleteChatList(int[] csIdList) {
        if (csIdList.length > 0) {
            if(NetworkUtils.hasInternetConnection(this)){
                DeleteChatSessionTask task = new DeleteChatSessionTask(this, csIdList);
                task.execute();
            }
        }
    }


    public void insertCommentLikeHugToServer(Context context, String shoutIdRid, ResponseType responseType, String content) {
        InsertCommentLikeHugTask task = new InsertCommentLikeHugTask(context, shoutIdRid, responseType, content);
        task.execute();
    }

    /**
     * Sends a like or hug for a shout and refreshes the visible fragment on result 1.
     */
    public void insertLikeHugToServer(final Context context, String shoutIdRid, ResponseType responseType) {
        InsertLikeHugTask task = new InsertLikeHugTask(context, shoutIdRid, responseType);
        task.execute();
    }

    /**
     * The shout id is stored through string concatenation. Any failure while reading the response,
     * including a null response, is printed and ignored.
     */
    class InsertLikeHugTask extends CustomAsyncTask<String, Void, LikeOrHugResponse> {
        Context context;
        String shoutIdRid;
        ResponseType responseType;

        public InsertLikeHugTask(Context context, String shoutIdRid, ResponseType responseType) {
            super(context);
            this.context = context;
            this.shoutIdRid = "" + shoutIdRid;
            this.responseType = responseType;
        }

        @Override
        protected LikeOrHugResponse doInBackground(String... params) {
            return ChatRequestHandler.insertLikeHug(UserPreferences.getToken(context), shoutIdRid, responseType);
        }

        @Override
        protected void onPostExecute(LikeOrHugResponse likeOrHugResponse) {
            try {
                if (likeOrHugResponse.getResult() == 1) {
                    refreshOnlyVisibleFragment(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a comment with its response type, logging the inputs. On result 1 the visible fragment
     * is refreshed. Errors other than in the log line are printed and ignored.
     */
    class InsertCommentLikeHugTask extends CustomAsyncTask<String, Void, InsertCommentResponse> {
        Context context;
        String shoutIdRid;
        ResponseType responseType;
        String content;

        public InsertCommentLikeHugTask(Context context, String shoutIdRid, ResponseType responseType, String content) {
            super(context);
            this.context = context;
            this.shoutIdRid = "" + shoutIdRid;
            this.responseType = responseType;
            this.content = content;
            Log.d("CommentLikeHug Task", "shoutIdRid=" + shoutIdRid + ", responseType=" + responseType + ", content=" + content);
        }

        @Override
        protected InsertCommentResponse doInBackground(String... params) {
            return ChatRequestHandler.insertCommentLikeHug(UserPreferences.getToken(context), shoutIdRid, content, responseType);
        }

        @Override
        protected void onPostExecute(InsertCommentResponse insertLikeHugResponse) {
            Log.d("CommentLikeHug Task", "InsertCommentResponse " + insertLikeHugResponse.getJSON());
            try {
                if (insertLikeHugResponse.getResult() == 1) {
                    refreshOnlyVisibleFragment(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Local deletion and the refresh run in onPostExecute whatever the server answered.
     */
    class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        int[] csIdList;

        public DeleteChatSessionTask(Context context, int[] csIdList) {
            super(context);
            this.mContext = context;
            this.csIdList = csIdList;
            Log.d("MainPageActivity", "JSON DeleteChatSessionTask csIdList.length" + csIdList.length);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ChatRequestHandler.deleteMultipleChatSession(UserPreferences.getToken(mContext), csIdList);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.d("MainPageActivity", "JSON DeleteChatSessionTask" + jsonObject);
            deleteChatListFromLocalDb(csIdList);
            refreshOnlyVisibleFragment(null);
        }
    }

    /**
     * Deletes each session's messages, then the sessions in one call using an IN-style list. For
     * example, ids 3, 7 and 9 give "(3,7,9)", and an empty array gives "()".
     */
    private void deleteChatListFromLocalDb(int[] csIdList) {
        String csIdInClause = "";
        boolean isFirst = true;
        for (int csId : csIdList) {
            csIdInClause += (isFirst ? "" : ",") + csId;
            DBAdapter.getInstance().deleteAllMessagesByCSid(csId);
            isFirst = false;
        }
        csIdInClause = "(" + csIdInClause + ")";
        Log.d("MainPageActivity", "delete cslist " + csIdInClause);

        DBAdapter.getInstance().deleteChatSessionList(csIdInClause);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes 1 and 4 are handled. Each denied permission shows either the
        // rationale dialog or, when the system will no longer ask, a snackbar pointing to
        // settings. Each granted one forwards the full result to every fragment, so two granted
        // permissions forward it twice.
        if(requestCode == 1 || requestCode == 4){
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(MainPageActivity.this, permission);
                    if (showRationale) {
                        showRationaleAlert(requestCode);
                    } else {
                        // User also CHECKED "never ask again".
                        // Just show alert to tell user to manually enable permission to go to next view.
                        View rootView = findViewById(R.id.content_frame);
                        ViewUtils.showSnackBarForPermission((FrameLayout) rootView, this);
                    }
                } else {
                    callFragmentToProceed(requestCode,permissions,grantResults);
                }
            }
        }
    }

    /**
     * Skips null entries and passes the same arrays to each attached fragment.
     */
    private void callFragmentToProceed(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment fragment : frags) {
                if (fragment == null) {
                    continue;
                }
                fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }
    private void showRationaleAlert(final int requestCode) {
        // A new rationale dialog is built only when none is showing. OK asks again with the same
        // request code, and cancel does nothing.
        if(dialog == null || !dialog.isShowing()){
            dialog = new FcsAlertDialog(MainPageActivity.this, getString(R.string.permission_rationale_message_camera_storage));
            dialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
                @Override
                public void onDialogButtonClick() {
                    requestForPermissions(requestCode);
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
                @Override
                public void onDialogButtonClick() {
                }
            });
            dialog.show();
        }
    }
    private void requestForPermissions(final int requestCode) {
        TaskUtils.checkAndApplyPermission(MainPageActivity.this, requestCode);
    }

    /**
     * Runs once per activity instance, on the first profile-loaded broadcast. An empty photo value
     * opens the tips dialog with the profile-picture pages. A missing profile yields the string
     * "null", so the dialog opens only if TaskUtils.isEmpty treats that string as empty.
     */
    private void initialize_loveguru_for_profile(){
        if(! is_loveguru_for_profile_already_checked) {
            GetUserProfileResponse getUserProfileResponse = LoggedInUser.getInstance().getUserProfile(this);
            String proPic = getUserProfileResponse != null ? getUserProfileResponse.getPhotosection() : "null";
            if (TaskUtils.isEmpty(proPic)) {
                show_profile_loveguru_alertdialog(true);
            }
            is_loveguru_for_profile_already_checked = true;
        }
    }

    /**
     * Builds a non-cancelable dialog around a pager of tip pages; the flag tells the adapter
     * whether to include the profile-picture prompt. The pager buttons come back through the
     * OnProfileLoveGuru callbacks. Any failure while building or showing it is ignored.
     */
    private void show_profile_loveguru_alertdialog(boolean show_profile_picture_prompt_or_not){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(MainPageActivity.this, R.style.DialogStyle);
            builder.setCancelable(false);
            LayoutInflater factory = getLayoutInflater();
            View view = factory.inflate(R.layout.custom_dialog_profile_picture_loveguru, null);

            pager_dialog_pp_loveguru = (ViewPager) view.findViewById(R.id.viewpager_loveguru_pp);
            ProfileLoveGuruPagerAdapter adapter=new ProfileLoveGuruPagerAdapter(MainPageActivity.this, show_profile_picture_prompt_or_not);
            pager_dialog_pp_loveguru.setAdapter(adapter);

            builder.setView(view);
            dialog_pp_loveguru=builder.create();
            dialog_pp_loveguru.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_pp_loveguru.show();
        }catch (Exception e){

        }
    }

    @Override
    public void OnProfileLoveGuruCancelButtonClicked(boolean show_profile_picture_buttons) {

        try{
            if(pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null){
                dialog_pp_loveguru.cancel();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnProfileLoveGuruPreviousButtonClicked(boolean show_profile_picture_buttons) {

        try{
            if(pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                // Steps back one page and stops at the first page.
                if (pager_dialog_pp_loveguru.getCurrentItem() > 0) {
                    pager_dialog_pp_loveguru.setCurrentItem(pager_dialog_pp_loveguru.getCurrentItem() - 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void OnProfileLoveGuruNextButtonClicked(boolean show_profile_picture_buttons) {
        try{
            if(pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                // The last reachable index is 6 with the profile-picture buttons and 7 without.
                // For example, from page 6 without them, Next moves to 7 and then stops.
                int items = 6;
                if(!(show_profile_picture_buttons)){items = 7;}
                if (pager_dialog_pp_loveguru.getCurrentItem() < items) {
                    pager_dialog_pp_loveguru.setCurrentItem(pager_dialog_pp_loveguru.getCurrentItem() + 1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnProfileLoveGuruUploadProfilePictureButtonClicked(boolean show_profile_picture_buttons) {
        //you clicked upload profile picture
        //initiate the handler of uploading profile picture methods

            try {
                // Closes the tips dialog before offering camera or gallery, so the two dialogs
                // never show together.
                if (pager_dialog_pp_loveguru != null && dialog_pp_loveguru != null) {
                    dialog_pp_loveguru.cancel();
                    initialize_upload_profile_picture_alert_dialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Item 0 takes a photo with the camera and item 1 picks one from the gallery. Any failure
     * while showing the chooser is ignored.
     */
    private void initialize_upload_profile_picture_alert_dialog(){
        try{
            String[] items = {
                    this.getString(R.string.take_photo),
                    this.getString(R.string.chose_gallery_photo),
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(MainPageActivity.this,R.style.DialogStyle);
            builder.setCancelable(true);
            builder.setTitle(this.getString(R.string.select_profile_photo));
            builder.setItems(items,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        takeImageFromCamera();
                    }else if(which==1){
                        takeImageFromGallery();
                    }
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        }catch (Exception ex){
        }
    }

    private boolean isPermissionAllowed(int permissionRequestCode) {
        return TaskUtils.isPermissionAllowed(this, permissionRequestCode);
    }

    /**
     * Without the needed permission the request is made again instead. The user must tap the item
     * a second time after granting it.
     */
    private void takeImageFromCamera() {
        if(isPermissionAllowed(AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE)){
            // Request code 2 is the one onActivityResult treats as a camera result. The returned
            // file is later given to the cropper.
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
        }else{
            TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
        }
    }

    private void takeImageFromGallery() {
        if(isPermissionAllowed(AppConstant.PERMISSION_CODE_STORAGE)){
            // Cleared so cropTakenImage uses the gallery result's URI. Request code 1 marks the
            // gallery result.
            capturedImagePath = null;
            ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), 1);
        }else{
            TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_STORAGE);
        }
    }

    /**
     * The crop result is compressed and uploaded; a failure or an empty path stops the flow, the
     * latter with a toast. Camera and gallery results start the crop instead. capturedImagePath is
     * cleared after the crop starts.
     */
    private void handleProfilePicture(int requestCode, Intent intent) {
        if (requestCode == Crop.REQUEST_CROP) {
            try {
                profileImagePath = ImageCompresser.compressImage(this, getCroppedImagePath(intent));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (TaskUtils.isEmpty(profileImagePath)) {
                Toast.makeText(this, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }
            uploadProfilePhotoToServer(profileImagePath);
        } else {
            cropTakenImage(intent);
            capturedImagePath = null;
        }
    }

    /**
     * Returns null when the crop result has no intent.
     */
    private String getCroppedImagePath(Intent intent) {
        String croppedPath = null;
        if (intent != null) {
            croppedPath = FileUtils.getPath(MainPageActivity.this, Crop.getOutput(intent));
        }
        return croppedPath;
    }

    /**
     * A captured camera file takes priority; otherwise the URI returned in the gallery intent is
     * cropped.
     */
    private void cropTakenImage(Intent intent) {
        if (TaskUtils.isEmpty(capturedImagePath)) {
            beginCrop(intent.getData());
        } else {
            beginCrop(Uri.fromFile(capturedImagePath));
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file, "cropped", and the result is forced square.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void uploadProfilePhotoToServer(String photoPath) {
        new UploadProfilePhotoTask(MainPageActivity.this, photoPath).execute();
    }

    /**
     * Uploads the compressed file with the user's token. On result 1 it shows a toast and restarts
     * the user-info service so the new picture is fetched; other codes go to the server warning
     * handler.
     */
    class UploadProfilePhotoTask extends CustomAsyncTask<String, Void, UploadProfilePictureResponse> {

        Context mContext;
        String filePath;

        public UploadProfilePhotoTask(Context context, String filePath) {
            super(context);
            mContext = context;
            this.filePath = filePath;

        }

        @Override
        protected UploadProfilePictureResponse doInBackground(String... params) {
            return ServerRequestHandler.uploadProfilePicure(UserPreferences.getToken(mContext), filePath);
        }


        @Override
        protected void onPostExecute(UploadProfilePictureResponse result) {
            super.onPostExecute(result);

            try {
                if (result.getResult() == 1) {
                    Toast.makeText(mContext, getString(R.string.toast_post_submit), Toast.LENGTH_LONG).show();
                    startService(new Intent(mContext,UserInfoRetrieverService.class));
                } else {
                    ServerWarningResponseHandler.handleResult(mContext, result.getResult());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Old shouts are pruned on a plain background thread.
     */
    private void deleteOldShouts(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBRequestHandler.deleteOldShouts();
            }
        }).start();

    }

    private void updateNewRegUserSearchInLocalDB(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskUtils.updateNewRegUserSearchInLocalDB();
            }
        }).start();

    }

    private Timer timer;

    /**
     * Cancels any pending send and schedules a new one 1 second later. Calls that arrive within a
     * second therefore collapse into one MessageSenderAsyncTask, which runs only when the network
     * is available.
     */
    @Override
    public void onStartMessageSenderAsyncTask() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }
        }
        timer = new Timer(); //this will create a new thread
        timer.schedule(new TimerTask() { //task to be scheduled
            @Override
            public void run() {
                if (TaskUtils.isNetworkAvailable(MainPageActivity.this)) {
                    new MessageSenderAsyncTask(MainPageActivity.this).execute();
                }
            }
        }, 1000);
    }

    /**
     * Registers only on API 23 and above; both branches register the same receiver and filter. On
     * older versions nothing is registered here.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    /**
     * An IllegalArgumentException, raised when the receiver was never registered, is printed and
     * ignored.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
