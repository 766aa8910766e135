/*
 * Builds the settings screen: a list of eight labeled rows whose clicks open sub-screens, confirm
 * and clear chat messages, or confirm and delete the account through a background server call.
 * Below the rows a footer shows the app version followed by the number of pending messages held in
 * the local database. A local broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView, and it rebuilds that footer text whenever the pending-message action arrives. Two
 * nested async tasks send token-authenticated server requests, then update local chat data and
 * broadcast changes, or pass account deletion to the hosting MainPageActivity.
 */
package com.cylerex.fcsocial.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class SettingsFragment extends FcsFragment{
    private static final String TAG =SettingsFragment.class.getName();
    private ListView settingListView;
    private List<String> mDataSourceList = new ArrayList<>();
    /**
     * Row labels in display order; the click listener picks its action by the same index, so
     * reordering entries here means reordering the position branches too.
     */
    String[] settingItem;
    TextView versionText;
    /**
     * Holds the fragment chosen by a click only until it is pushed; each branch sets it back to
     * null right after launching.
     */
    Fragment toLaunchFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reports this screen to the host through activityCallbacks before the view is inflated.
        activityCallbacks.onFragmentSelected("SETTING_FRAGMENT");
        setupActionBar();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        settingItem = new String[8];
        settingItem[0] = getString(R.string.setting_item_suggestion);
        settingItem[1] = getString(R.string.setting_item_passcode);
        settingItem[2] = getString(R.string.setting_item_notify);
        settingItem[3] = getString(R.string.setting_msg_send_receive_sound);
        settingItem[4] = getString(R.string.setting_item_loveguru);
        settingItem[5] = getString(R.string.setting_item_block);
        settingItem[6] = getString(R.string.setting_item_clear);
        settingItem[7] = getString(R.string.delete_my_account);


        // Each list position 0 to 7 maps to one settingItem entry; the footer added below takes
        // position 8, which matches no click branch.
        settingListView = (ListView)view.findViewById(R.id.fragmentSettingsList);
        SettingAdapter adapter = new SettingAdapter(getActivity(), getActivity(), settingItem );
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cylerex.fcsocial.SETTINGS_PENDING_MSG_RECEIVER");
        // requireNonNull throws if the fragment is not attached to a context; this registration is
        // paired with the unregistration in onDestroyView.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this.getContext())).
                registerReceiver(receiverPendingMsgCounter, intentFilter);
        // Footer text is the version, two spaces, then the pending count, so version "2.1" with 3
        // pending messages shows "2.1  3".
        String text = FcsEnvironment.getAppVersion(ownerActivity)+"  "+ DBRequestHandler.getPendingMessages().size();
        versionText = new TextView(ownerActivity);
        versionText.setText(text);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextSize(17.0f);
        // The footer is added before setAdapter, which ListView required on older Android
        // releases.
        settingListView.addFooterView(versionText);
        settingListView.setAdapter(adapter);

        settingListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Position 0 first tries to open a mail app; only when that returns false
                        // does it fall back to the in-app feedback fragment.
                        if (position == 0) {
                            boolean launchedMailApp =
                                    TaskUtils.open_default_mail_app_to_send_suggestion_and_feedback(ownerActivity);
                            if (launchedMailApp) {
                                return;
                            }
                            toLaunchFragment = new SettingsFeedbackFragment();
                            // The activity title is set before the push so the new screen opens
                            // with the matching title.
                            getActivity().setTitle(R.string.suggestion_feedback);
                            if (toLaunchFragment != null) {
                                ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                                toLaunchFragment = null;
                            }
                        }
                        //Set set passcode preferences
                        if (position == 1) {
                            toLaunchFragment = new SetPasscodeFragment();
                            //this will depend on which fragment is launched
                            getActivity().setTitle(R.string.passcode);
                            if (toLaunchFragment != null) {
                                ViewUtils.launchFragmentKeepingInBackStack(getActivity(),
                                        toLaunchFragment);
                                toLaunchFragment = null;
                            }
                        }
                        // Positions 2, 3 and 5 each open SettingsBlocklistFragment with the
                        // block-list title.
                        if (position == 2) {

                            toLaunchFragment = new SettingsBlocklistFragment();
                            //this will depend on which fragment is launched
                            getActivity().setTitle(R.string.block_list);
                            if (toLaunchFragment != null) {
                                ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                                toLaunchFragment = null;}
                        }

                        //Exact as above
                        if (position == 3) {

                            toLaunchFragment = new SettingsBlocklistFragment();
                            //this will depend on which fragment is launched
                            getActivity().setTitle(R.string.block_list);
                            if (toLaunchFragment != null) {
                                ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                                toLaunchFragment = null;}

                        }

                        // Position 4 only clears the pending fragment; no screen is opened.
                        if (position == 4) {
                            toLaunchFragment = null;
                        }

                        if (position == 5) {
                            toLaunchFragment = new SettingsBlocklistFragment();
                            //this will depend on which fragment is launched
                            getActivity().setTitle(R.string.block_list);
                            if (toLaunchFragment != null) {
                                ViewUtils.launchFragmentKeepingInBackStack(getActivity(), toLaunchFragment);
                                toLaunchFragment = null;
                            }
                        }

                        // The confirmation dialog shows first; the delete runs only when the user
                        // taps yes.
                        if (position == 6) {
                            //Code to clear chats here
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.setting_cleat_chat_confirmation))
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                        // The database delete and broadcast run on a new
                                        // thread, off the UI thread.
                                        Thread t = new Thread(() ->{

                                            DBRequestHandler.deleteMessageThatsOlderthenThreeDays(ownerActivity);
                                            // This uses the context-wide sendBroadcast rather than
                                            // LocalBroadcastManager, so only receivers registered
                                            // on a Context for the action "data changed" see it.
                                            Intent broadCastIntent = new Intent("data changed");
                                            broadCastIntent.putExtra("chat session message udpated", true);
                                            ownerActivity.sendBroadcast(broadCastIntent);
                                        });
                                        t.start();

                                    })
                                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                                        dialog.cancel();
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();

                        }
                        // Yes starts DeleteAccountTask with ownerActivity as its context, which
                        // its onPostExecute casts to MainPageActivity.
                        if(position ==7){
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.delete_my_account_message))
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                        new DeleteAccountTask(ownerActivity).execute();

                                    })
                                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();

                        }
                    }

                });
        // Pushes any fragment still held in the field after the listener is set up; the click
        // branches clear it after their own launches.
        if (toLaunchFragment != null) {
            ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, toLaunchFragment);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver so later broadcasts no longer reach versionText after the view
        // is destroyed.
        LocalBroadcastManager.getInstance(ownerActivity).unregisterReceiver(receiverPendingMsgCounter);
    }

    /**
     * Configures the application's action bar.
     */
    private void setupActionBar() {
        ownerActivity.getSupportActionBar().show();
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.action_settings));
    }

    @Override
    public void setFragmentName() {


    }
    /**
     * Sends a delete request for several chat sessions with the stored user token, then shows a
     * success toast, calls the local DB cleanup, and sends both a context-wide "data changed"
     * broadcast and a local UI-update broadcast; any exception there is only printed.
     */
    class DeleteChatSessionTask extends CustomAsyncTask<String, Void, JSONObject>{
        Context mContext;
        int[] csIds;
        public DeleteChatSessionTask(Context context, List<Integer> csIds) {
            super(context);
            mContext = context;
            // Copies the boxed IDs into a fixed int array at construction, so the background call
            // reads a snapshot; a null element throws NullPointerException here while unboxing.
            this.csIds = new int[csIds.size()];
            for(int i=0; i<csIds.size();i++){
                this.csIds[i] = csIds.get(i);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ChatRequestHandler.deleteMultipleChatSession(UserPreferences.getToken(mContext),csIds);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.d(TAG, "JSON SubmitMessageTask" + jsonObject);
            try {
                Toast.makeText(ownerActivity, getString(R.string.setting_cleat_chat_success), Toast.LENGTH_SHORT).show();
                DBRequestHandler.deleteMessageThatsOlderthenThreeDays(ownerActivity);
                Intent broadCastIntent = new Intent("data changed");
                broadCastIntent.putExtra("chat session message udpated", true);
                ownerActivity.sendBroadcast(broadCastIntent);
                // A second, local broadcast tells in-process listeners to refresh, alongside the
                // context-wide one above.
                Intent intent = new Intent("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
                LocalBroadcastManager.getInstance(ownerActivity).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends an account-delete request with the stored token on a background thread and handles the
     * reply on the UI thread.
     */
    class DeleteAccountTask extends CustomAsyncTask<String, Void, JSONObject>{
        Context mContext;

        public DeleteAccountTask(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.deleteAccount(UserPreferences.getToken(mContext));
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try{
                // A "result" of "1" hands control to MainPageActivity.handleDeleteAccount, and any
                // other value shows a retry toast. A null response, a missing key, or a context
                // that is not a MainPageActivity throws, and the exception is only printed with no
                // toast.
                if(jsonObject.getString("result").equals("1")){
                    ((MainPageActivity)mContext).handleDeleteAccount();
                }else{
                    Toast.makeText(ownerActivity, ownerActivity.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Created as a field so the same instance is passed to both registerReceiver and
     * unregisterReceiver.
     */
    private final BroadcastReceiver receiverPendingMsgCounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: settingsPendingMsgCounter");
            // Rebuilds the footer with the same version-plus-count format used in onCreateView,
            // reading the current pending count from the database.
            if (intent.getAction().equals("com.cylerex.fcsocial.SETTINGS_PENDING_MSG_RECEIVER")) {
                Log.d(TAG, "onReceive: SETTINGS_PENDING_MSG_RECEIVER");
                String text = FcsEnvironment.getAppVersion(ownerActivity)+"  "+ DBRequestHandler.getPendingMessages().size();
                versionText.setText(text);
            }
        }
    };
}
