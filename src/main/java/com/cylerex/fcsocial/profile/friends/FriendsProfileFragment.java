/*
 * Shows another user's profile inside the shared profile screen, filling its views first from JSON
 * passed in the arguments and then from a cached database row or a server fetch. updateUserProfile
 * starts the load, and loadUserProfileFromServer picks the cache or GetFriendsInfoTask depending
 * on whether the cached row is at least five minutes old. Either source is drawn by
 * updateFriendPage, and the same JSON is mirrored into UserPreferences until onStop clears it. A
 * local gift broadcast, registered in onCreate and removed in onDestroy, opens a confirmation; on
 * yes the gift goes through an existing chat session or a new one started by a service, and the
 * stored balance and action bar counter drop by the gift's price.
 */
package com.cylerex.fcsocial.profile.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.giftAndCoin.config.GiftConfig;
import com.cylerex.fcsocial.giftAndCoin.task.GiftBalanceAsyncTask;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.profile.ProfileFragment;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.services.CreateChatSessionService;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.GetFriendUserProfileResponse;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FriendsProfileFragment extends ProfileFragment {
    /**
     * Shared by every instance and incremented in onCreate, so every third profile opened (the
     * 3rd, 6th, 9th...) shows an interstitial ad.
     */
    public static int trackFriendsProfileView = 0;
    private String name = "";
    private String profilePic = "";
    private String profilePicBack = "";
    /**
     * Defaults hold until a load replaces them: gender "F" leaves the "not serious" label
     * untouched and gives the girl icon, and age stays "0".
     */
    private String gender = "F";
    private String age = "0";
    /**
     * Makes loadUserProfileFromServer run once per resume cycle; onPause resets it so returning to
     * the fragment triggers a cache check or fetch again.
     */
    private boolean loaded_already = false;
    private FcsImageLoader imageLoader;

    private AppCompatTextView tv_actionbar_balance;
    /**
     * The only gift this screen sends; it drives the confirmation UI, the price deducted from the
     * balance and the token put in the gift message.
     */
    private int giftId = 1;

    LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        /**
         * Handles the send-gift broadcast by asking the user to confirm the gift.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Registered from onCreate to onDestroy, so the isResumed check keeps a fragment lying
            // in the back stack from answering the broadcast.
            if(isResumed() && TaskUtils.isEqual(action, "com.cylerex.fcsocial.FRIENDS_PROFILE_SEND_GIFT"))
            {
                TaskUtils.sendGiftUI(ownerActivity, giftId, new DialogCallback() {
                    @Override
                    public void OnPressedYesButton() {
                        // The gift is only sent when isSameSexChattingUser returns false for the
                        // friend's gender; otherwise pressing yes does nothing here.
                        if (!TaskUtils.isSameSexChattingUser(ownerActivity, gender)){
                            sendGift();
                            // The balance is lowered locally by the gift's price rather than read
                            // back from the server; refreshFragmentView then writes the new value
                            // into the action bar counter.
                            UserPreferences.setGiftBalance(context, UserPreferences.getGiftBalance(context) - GiftConfig.getGiftItemById(giftId).getPrice());
                            refreshFragmentView(null);
                        }
                    }

                    @Override
                    public void OnPressedNoButton() {
                    }
                });
            }
        }
    };

    @Override
    public PROFILE_TYPE getProfileType() {
        return PROFILE_TYPE.FRIEND;
    }

    @Override
    public void updateUserProfile() {
        // Must exist before loadDataFromJson and updateFriendPage, which both display pictures
        // through it.
        imageLoader = new FcsImageLoader();
        // Argument JSON gives an immediate first fill; getUserProfile then overwrites it with
        // cached or fetched data.
        if (getBundleData().containsKey("USER_INFO_JSON")) {
            loadDataFromJson(getBundleData().getString("USER_INFO_JSON"));
        }
        getUserProfile();
    }

    /**
     * Each key is optional and a missing one leaves its field and view as they were. A parse error
     * or null view stops at the failing key, and values applied before it remain.
     */
    private void loadDataFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("nn")) {
                name = jsonObject.getString("nn");
                setActionBarTitle(name);
                tvName.setText(name + ",");
            }
            if (jsonObject.has("iToken")) {
                String token = jsonObject.getString("iToken");
                // The token is stored even when empty, but a picture is requested only for a
                // non-empty one.
                profilePic = token;
                if (TaskUtils.isNotEmpty(token)) {
                    imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(token), ivProfilePhoto);
                }
            }
            if (jsonObject.has("sex")) {
                gender = jsonObject.getString("sex");
                // "M" selects the boy icon; any other value, including unknown codes, selects the
                // girl icon.
                ivGenderPic.setImageResource(gender.equals("M") ? R.drawable.sex_boy : gender.equals("F") ? R.drawable.sex_girl : R.drawable.sex_girl);
            }
            if (jsonObject.has("age")) {
                age = jsonObject.getString("age");
                tvAge.setText(age);
            }
            if (jsonObject.has("state")) {
                // State 0 hides the VIP tag and, for male users only, shows the "not serious"
                // label; any other state reverses both. Female profiles never touch the label.
                if (jsonObject.getInt("state") == 0) {
                    ivVipTag.setVisibility(View.GONE);
                    if (gender.equals("M")) tvNotSerious.setVisibility(View.VISIBLE);
                } else {
                    ivVipTag.setVisibility(View.VISIBLE);
                    if (gender.equals("M")) tvNotSerious.setVisibility(View.GONE);
                }
            }
            if (jsonObject.has("aboutme")) {
                // Stores only the about text, with every other field blank, overwriting whatever
                // friend JSON was mirrored in preferences before.
                setAboutInFriendInfoInPref(jsonObject.getString("aboutme"));
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FcsCommand getUserProfile() {
        loadUserProfileFromServer();
        // Returns null; the profile arrives through side effects of the cache read or the
        // asynchronous task.
        return null;
    }

    @Override
    public void setEditOption() {
        // Hides the cover edit button and routes cover taps to onClick, which opens the full-size
        // viewer.
        btnCoverPhoto.setVisibility(View.INVISIBLE);
        ivCoverPhoto.setOnClickListener(this);
    }

    @Override
    public void loadUserProfileFromServer() {
        if (!loaded_already) {
            // With a cached row, age decides: updated 3 minutes ago uses the row with no network
            // call, updated 7 minutes ago fetches again and refreshes the gift balance. With no
            // row it always fetches.
            if (DBRequestHandler.isFriendProfileLoaded(getEmailFromBundle())) {
                long timeOfLastUpdate = DBRequestHandler.getFriendProfileUpdatedTime(getEmailFromBundle());
                //fetching friends profile after every 5 minutes
                if (TaskUtils.getTimeDeffInMins(TaskUtils.getCurrentSystemTime(), timeOfLastUpdate) >= 5) {
                    new FriendsProfileFragment.GetFriendsInfoTask(ownerActivity, getEmailFromBundle()).execute(getEmailFromBundle());
                    new GiftBalanceAsyncTask(ownerActivity).execute();
                } else {
                    GetFriendUserProfileResponse userProfileResponse = DBRequestHandler.getFriendProfile(getEmailFromBundle());
                    UserPreferences.saveFriendsInfoJSON(ownerActivity, userProfileResponse.getJSON());
                    updateFriendPage(userProfileResponse);
                    profileTabViewPagerAdapter.notifyDataSetChanged();
                }
            } else {
                new FriendsProfileFragment.GetFriendsInfoTask(ownerActivity, getEmailFromBundle()).execute(getEmailFromBundle());
                new GiftBalanceAsyncTask(ownerActivity).execute();
            }
            // Set even while the fetch is still pending, so a second call before onPause starts no
            // extra task.
            loaded_already = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loaded_already = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the friend JSON mirrored in preferences whenever the fragment stops; the next
        // load writes it again.
        emptyFriendInfoInPref();
    }

    @Override
    public String getEmailFromBundle() {
        // The email argument serves as the friend id for the database, the server request and chat
        // sessions.
        return getBundleData().getString("email");
    }

    @Override
    public Bundle getBundleData() {
        return getArguments();
    }

    @Override
    protected String getTitle() {
        return name;
    }

    private void emptyFriendInfoInPref() {
        UserPreferences.saveFriendsInfoJSON(ownerActivity, null);
    }

    private void setAboutInFriendInfoInPref(String about) {
        GetFriendUserProfileResponse friendInfo = new GetFriendUserProfileResponse();
        friendInfo.setAboutme(about);
        friendInfo.setCountry("");
        friendInfo.setEmail("");
        friendInfo.setGender("");
        friendInfo.setInterestlist("");
        friendInfo.setMsisdn("");
        friendInfo.setNickname("");
        friendInfo.setPhotosection("");
        friendInfo.setPhotosection1("");
        friendInfo.setQrcode("");
        UserPreferences.saveFriendsInfoJSON(ownerActivity, friendInfo.getJSON());
    }

    private void updateFriendPage(GetFriendUserProfileResponse getFriendsInfoResponse) {
        // Reset before the try so that a null response, whose exception is caught below, leaves no
        // picture tokens from an earlier load.
        profilePic = null;
        profilePicBack = null;
        try {
            name = getFriendsInfoResponse.getNickname();
            age = getFriendsInfoResponse.getAge() + "";
            gender = getFriendsInfoResponse.getGender();
            profilePic = getFriendsInfoResponse.getPhotosection();
            profilePicBack = getFriendsInfoResponse.getPhotosection1();
            int vipState = getFriendsInfoResponse.getState();
            setActionBarTitle(name);
            tvName.setText(name + ",");
            tvAge.setText(age);
            // An unknown code or an empty country name both leave the country text blank.
            if (TaskUtils.getCountryNameByCode(getFriendsInfoResponse.getCountry()) == null || TaskUtils.getCountryNameByCode(getFriendsInfoResponse.getCountry()).isEmpty())
                tvCountryCode.setText("");
            else
                tvCountryCode.setText(TaskUtils.getCountryNameByCode(getFriendsInfoResponse.getCountry()));
            imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(profilePic), ivProfilePhoto);
            // The cover is only requested for a non-null token, while the profile picture is
            // always requested.
            if (profilePicBack != null) {
                imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(profilePicBack), ivCoverPhoto);
            }
            ivGenderPic.setImageResource(gender.equals("M") ? R.drawable.sex_boy : gender.equals("F") ? R.drawable.sex_girl : R.drawable.sex_girl);
            if (vipState == 0) {
                ivVipTag.setVisibility(View.GONE);
                if (gender.equals("M")) tvNotSerious.setVisibility(View.VISIBLE);
            } else {
                ivVipTag.setVisibility(View.VISIBLE);
                if (gender.equals("M")) tvNotSerious.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public void onClick(View v) {
        // Builds a cancelable dialog showing the tapped picture with pinch zoom; the view id picks
        // profile or cover, and any other id shows an empty image view.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ownerActivity);
        alertDialog.setCancelable(true);
        LayoutInflater inflater = ownerActivity.getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.custom_dialog_imageview_layout, null);
        ImageView iv = (ImageView) dialogLayout.findViewById(R.id.iv_dialog_imgView);
        if (v.getId() == R.id.imageViewProfilePic) {
            imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(profilePic), iv);
        } else if (v.getId() == R.id.imageViewCover) {
            imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(profilePicBack), iv);
        }
        PhotoViewAttacher photoView = new PhotoViewAttacher(iv);

        alertDialog.setView(dialogLayout);
        AlertDialog alertDialog2 = alertDialog.create();
        alertDialog2.show();
        // Called after show so the attacher recomputes its zoom matrix for the displayed view.
        photoView.update();
    }

    @Override
    public void setUpActionBar() {
        setHasOptionsMenu(true);
        // Shows "..." as the title while no name has been loaded yet.
        String name = getName().length() > 0 ? getName() : "...";
        setActionBarTitle(name);

    }

    @Override
    public boolean isProfileAlreadySaved() {
        // Friend profiles always report false.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
    }

    /**
     * Fetches the friend profile off the main thread with the signed-in user's token;
     * onPostExecute runs on the main thread and writes the cache and views.
     */
    private class GetFriendsInfoTask extends CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {
        Context mContext;
        String frnd_uid;

        public GetFriendsInfoTask(Context context, String id) {
            super(context);
            mContext = context;
            frnd_uid = id;
        }

        @Override
        protected GetFriendUserProfileResponse doInBackground(String... params) {
            return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences.getToken(mContext), params[0]);
        }

        @Override
        protected void onPostExecute(GetFriendUserProfileResponse getFriendUserProfileResponse) {
            super.onPostExecute(getFriendUserProfileResponse);
            try {
                // Result 1 is success: mirror the JSON, insert or update the database row stamped
                // with the current time, then redraw the page and tabs.
                if (getFriendUserProfileResponse.getResult() == 1) {
                    UserPreferences.saveFriendsInfoJSON(ownerActivity, getFriendUserProfileResponse.getJSON());

                    // Inserts only when the row is neither loaded nor inserted; any existing row
                    // is updated instead.
                    if (!DBRequestHandler.isFriendProfileLoaded(frnd_uid) && !DBRequestHandler.isFriendProfileInserted(frnd_uid)) {
                        DBRequestHandler.insertFriendProfile(frnd_uid, getFriendUserProfileResponse.getNickname(), getFriendUserProfileResponse.getPhotosection(), getFriendUserProfileResponse.getJSON(), TaskUtils.getCurrentSystemTime());
                    } else {
                        long timeOfLastUpdate = DBRequestHandler.getFriendProfileUpdatedTime(getEmailFromBundle());
                        // A row updated under five minutes ago keeps its cached photo token in
                        // place of the server's, for example a row written 2 minutes ago.
                        if (TaskUtils.getTimeDeffInMins(TaskUtils.getCurrentSystemTime(), timeOfLastUpdate) < 5)
                            getFriendUserProfileResponse.setPhotosection(DBRequestHandler.getFriendProfilePToken(frnd_uid));
                        DBRequestHandler.updateFriendProfile(frnd_uid, getFriendUserProfileResponse.getNickname(), getFriendUserProfileResponse.getPhotosection(), getFriendUserProfileResponse.getJSON(), TaskUtils.getCurrentSystemTime());
                    }
                    updateFriendPage(getFriendUserProfileResponse);
                    profileTabViewPagerAdapter.notifyDataSetChanged();
                } else {
                    // On any non-success result a cached row is shown instead; only with no row is
                    // the result code passed to ServerWarningResponseHandler.
                    if (DBRequestHandler.isFriendProfileLoaded(getEmailFromBundle())) {
                        GetFriendUserProfileResponse userProfileResponse = DBRequestHandler.getFriendProfile(getEmailFromBundle());
                        UserPreferences.saveFriendsInfoJSON(ownerActivity, userProfileResponse.getJSON());
                        updateFriendPage(userProfileResponse);
                        profileTabViewPagerAdapter.notifyDataSetChanged();
                    } else {
                        ServerWarningResponseHandler.handleResult(mContext, getFriendUserProfileResponse.getResult());
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private boolean shouldShowChatIcon(){
        if(getBundleData() != null)
        {
            // Missing arguments or a missing flag both hide the chat item.
            return getBundleData().getBoolean("showChatIcon", false);
        }
        return false;
    }


    private void setActionBarTitle(String title){
        ownerActivity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //inflate your menu
        ownerActivity.getMenuInflater().inflate(R.menu.friend_profile_menu, menu);
        MenuItem item = menu.findItem(R.id.action_gift);
        View view = item.getActionView();
        tv_actionbar_balance = view.findViewById(R.id.tv_coin);
        // Starts from the balance in preferences; refreshFragmentView keeps it current afterwards.
        tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
        // Tapping the coin counter opens the coin purchase dialog.
        view.setOnClickListener(v -> {
            ViewUtils.showCoinPurchaseAlertDialog(ownerActivity, ownerActivity);
        });

        //Disabling chat menu item if needed
        if(!shouldShowChatIcon()) menu.findItem(R.id.action_chat).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackFriendsProfileView++;
        // Remainder zero on every third creation, as with counts 3, 6 and 9.
        if (trackFriendsProfileView % 3 == 0) TaskUtils.showAdmobInterstitialAd(ownerActivity, FcsKeys.FRIENDS_PROFILE_VIEW_SLOT_NO);
        localBroadcastManager  = LocalBroadcastManager.getInstance(ownerActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cylerex.fcsocial.FRIENDS_PROFILE_SEND_GIFT");
        // Registered in onCreate and removed in onDestroy; while the fragment is not resumed, the
        // receiver ignores the gift broadcast.
        localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_chat) {
            openConversationPage();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openConversationPage()
    {
        Bundle args = new Bundle();
        // ConversationFragment receives the friend id and the gender loaded here, which is still
        // "F" if nothing has loaded.
        args.putString("friendid", getEmailFromBundle());
        args.putString("gender", gender);

        Fragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, fragment);
    }

    @Override
    public void setFragmentCallBacks() {
        activityCallbacks.onFragmentSelected("friends_profile");
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        super.refreshFragmentView(intent);
        // The menu may not be inflated yet, in which case there is no counter to update.
        if(tv_actionbar_balance != null) {
            try{
                tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void sendGift() {
        // An id of zero or more sends the gift in that session; -1 from getCsId starts a new
        // session carrying the gift as its message.
        int cisessionid = getCsId();
        if(cisessionid < 0){
            SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
            smemc.setMessageType(FcsKeys.MESSAGE_TYPE.SEND_GIFT);
            smemc.setGiftImageToken(Integer.toString(giftId));
            createChatSession(smemc);
        } else TaskUtils.sendGift(ownerActivity, cisessionid, Integer.toString(giftId), getEmailFromBundle());
        DBRequestHandler.DeleteNewRegUser(getEmailFromBundle());
    }

    /**
     * Starts CreateChatSessionService to create a chat session
     * and send the given message elements in it.
     *
     * @param smemc message
     */
    private void createChatSession(SendMessageElementsModelClass smemc)
    {
        Intent serviceintent = new Intent(ownerActivity, CreateChatSessionService.class);
        serviceintent.putExtra("subject", name);
        serviceintent.putExtra("uids", getEmailFromBundle());
        serviceintent.putExtra("chatSessionType",3);
        serviceintent.putExtra("messageElements", smemc);
        // Passes whatever profile token is loaded, which can be null or empty before the profile
        // arrives.
        serviceintent.putExtra("imageToken", profilePic);
        ownerActivity.startService(serviceintent);
    }

    private int getCsId()
    {

        // Returns -1 when no chat row exists for this email, which sendGift treats as having no
        // session.
        if (DBRequestHandler.isUserExistInChatTable(getEmailFromBundle()))
        {
            return DBRequestHandler.getChatSessionBy(getEmailFromBundle()).getId();
        }

        return -1;
    }
}
