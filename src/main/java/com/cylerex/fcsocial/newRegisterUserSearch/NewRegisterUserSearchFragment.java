/*
 * Shows newly registered users in a one-column list built from a local database table, refreshes
 * that table from the server, and lets ambassador users message everyone listed at once.
 * onCreateView starts a FindAllFriendTask when TaskUtils.is_logegdIn_user_male returns false. Its
 * response goes through processSearchResult into LoadAndUpdateLocalDB, which upserts rows and then
 * calls updateSearchItemsFromLocalDB to rebuild searchItemList and the adapter. onResume and
 * onPause bracket a timing report and start and stop the shake detector. A shake opens a compose
 * dialog whose Send button runs SendMesaageToAllNewUserAsyncTask, which opens or reuses a chat per
 * user, sends the text, deletes that user's row and finally reloads the list.
 */
package com.cylerex.fcsocial.newRegisterUserSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.search.SearchFragment;
import com.cylerex.fcsocial.search.SearchItem;
import com.cylerex.fcsocial.search.SearchItemAdapter2;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.FindNewUsersResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json2.CreateChatSessionResponse;
import com.squareup.seismic.ShakeDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterUserSearchFragment extends FcsFragment implements ShakeDetector.Listener {

    /**
     * Set in onAttach from the host activity; the chat-count badge click in the options menu
     * forwards here.
     */
    SearchFragment.OnChatClickListener onChatClickListener;

    private RecyclerView searchRecyclerView;
    /**
     * Replaced with a new list on every reload rather than cleared, so a send task started earlier
     * keeps iterating the list it was given.
     */
    private List<SearchItem> searchItemList;

    SearchItemAdapter2 searchItemAdapter2;

    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    @Override
    public void setFragmentName() {
        // Passes the page title string to the activity callback, so the host can show which
        // fragment is selected.
        activityCallbacks.onFragmentSelected(ownerActivity.getResources().getString(R.string.new_reg_page_title));
    }

    /**
     * Unread total read once in onCreate; onCreateOptionsMenu shows it on the badge.
     */
    private int chatCount = 0;
    SensorManager sensorManager;
    ShakeDetector shakeDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so the count is ready before the menu is built.
        chatCount = DBRequestHandler.getTotalUnreadMessageCount();
        super.onCreate(savedInstanceState);
        // The fragment instance, and with it the detector fields and the running send task,
        // survives activity recreation.
        setRetainInstance(true);

        GetUserProfileResponse getUserProfileResponse = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);

        // Shake detection is set up only when a stored profile exists and its ambassador status is
        // 1. In every other case both fields are null, and onResume and onPause check for that
        // before touching the detector.
        if (getUserProfileResponse != null) {
            if (getUserProfileResponse.getAmbassador_status() == 1) {

                sensorManager = (SensorManager) ownerActivity.getSystemService(Context.SENSOR_SERVICE);
                shakeDetector = new ShakeDetector(this);
                shakeDetector.setSensitivity(20);// The smaller the number, the more sensitive it is

            } else {
                sensorManager = null;
                shakeDetector = null;
            }
        } else {
            sensorManager = null;
            shakeDetector = null;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The action bar is set up before inflation because setActionBar also enables the options
        // menu that carries the unread badge.
        setActionBar();
       setFragmentName();

        View view = inflater.inflate(R.layout.fragment_new_reg_user_search, container, false);
        searchItemList = new ArrayList<>();
        // The list starts with one null entry. onResume then rebuilds the list from the database,
        // and processSearchResult removes the null entry when the server finds nothing.
        searchItemList.add(null);
        searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList);
        initSearchItemRecyclerView(view);
        // The server fetch runs only when TaskUtils.is_logegdIn_user_male returns false; otherwise
        // the list comes only from what the local table already holds.
        if (!TaskUtils.is_logegdIn_user_male(ownerActivity))
            new FindAllFriendTask(ownerActivity).execute();

        return view;


    }

    private long analytic_start_time = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Stores the start time here; onPause turns this same field into an elapsed duration.
        analytic_start_time = TaskUtils.getCurrentSystemTime();

        // The detector exists only for ambassadors, so for other users this does nothing.
        if (shakeDetector != null && sensorManager != null)
            shakeDetector.start(sensorManager);

        // Reloads on every resume, so rows written or deleted while the fragment was hidden show
        // up.
        updateSearchItemsFromLocalDB();
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        super.refreshFragmentView(intent);
        // Refreshing reuses onResume, which restarts the timing window, restarts the detector and
        // reloads the list from the database.
        onResume();
    }

    @Override
    public void onPause() {
        /*New Users Page Report flow*/
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        // For example, a resume at 10000 and a pause at 70000 leave 60000 in the field, which is
        // reported. A zero or negative difference is not reported.
        if (analytic_start_time > 0) {
            FcsAnalyticsTracker.reportTimingAnalytics("NEW USERS FRAGMENT",
                    "New Users Page flow", analytic_start_time);
        }

        // Only the null check on the detector is needed here, since it is non-null only when a
        // sensor manager was also obtained.
        if (shakeDetector != null)
            shakeDetector.stop();

        super.onPause();
    }

    private void initSearchItemRecyclerView(View view) {

        // With a span count of 1 and a lookup that returns 1 for every position, the grid lays out
        // as a single-column list.
        int spanCount = 1; // The number of columns

        GridLayoutManager gridLayoutManager = new GridLayoutManager(ownerActivity, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        searchRecyclerView = view.findViewById(R.id.friendsRecyclerView);
        // The item count changes on every reload, so the view is not told its size is fixed.
        searchRecyclerView.setHasFixedSize(false);
        searchRecyclerView.setLayoutManager(gridLayoutManager);
        searchRecyclerView.setAdapter(searchItemAdapter2);

    }

    private void setActionBar() {

        ActionBar actionBar = ownerActivity.getSupportActionBar();

        // Without an action bar the options menu is never enabled, so the unread badge and its
        // click handler are not created.
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(R.string.new_reg_page_title);
            setHasOptionsMenu(true);
        }
    }

    private boolean isFriendFound(JSONArray jsonArray) {
        // Returns true only for a non-null array holding at least one element; an array of length
        // 0 gives false.
        return ((jsonArray != JSONObject.NULL) && (jsonArray != null) && jsonArray.length() >= 1);
    }


    private void processSearchResult(FindNewUsersResponse responseJson) {

        try {
            // Result 1 records the fetch time and merges the returned list into the database.
            // Result 6 and every other code take the same path: drop the null entry, show a
            // not-found toast and reload from the database alone.
            if (responseJson.getResult() == 1) {
                UserPreferences.setNewRegLastTime(ownerActivity,TaskUtils.getCurrentSystemTime());
                LoadAndUpdateLocalDB(responseJson.getFriendlist());
            } else if (responseJson.getResult() == 6) {
                // List.remove(null) removes only the first null element and does nothing when the
                // list holds none, for example after onResume has already rebuilt it.
                searchItemList.remove(null);
                searchItemAdapter2.notifyItemRemoved(searchItemList.size() - 1);
                Toast.makeText(ownerActivity, ownerActivity.getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                LoadAndUpdateLocalDB(null);
            } else {
                searchItemList.remove(null);
                searchItemAdapter2.notifyItemRemoved(searchItemList.size() - 1);
                Toast.makeText(ownerActivity, ownerActivity.getString(R.string.friend_not_found), Toast.LENGTH_LONG).show();
                LoadAndUpdateLocalDB(null);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Will be used to load menus on this fragment
     *
     * @param menu     menu instance to load menu on fragment
     * @param inflater menu inflater instance to inflate the menu loaded on fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates through the activity's own menu inflater instead of the one passed in.
        ownerActivity.getMenuInflater().inflate(R.menu.menu_new_reg_user, menu);
        View countActionView = menu.findItem(R.id.action_chat_count).getActionView();
        TextView countView = (TextView) countActionView.findViewById(R.id.tvCount);
        // INVISIBLE hides a zero count but still keeps the badge's space in the action view.
        countView.setVisibility(chatCount > 0 ? View.VISIBLE : View.INVISIBLE);
        countView.setText(chatCount + "");
        countActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on onAttach having stored the listener; the click hands control to the
                // host activity.
                onChatClickListener.onChatClick();
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SearchFragment.OnChatClickListener; otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            onChatClickListener = (SearchFragment.OnChatClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Fetches new users for the logged-in token and hands the response to processSearchResult.
     * When cancelled, it reloads the list from the database alone.
     */
    class FindAllFriendTask extends CustomAsyncTask<String, Void, FindNewUsersResponse> {

        Context mContext;

        public FindAllFriendTask(Context context) {
            super(context);
            this.mContext = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FindNewUsersResponse doInBackground(String... strings) {

            String userToken = UserPreferences.getToken(mContext);
            // The stored token is read at run time, not when the task is built.
            return ServerRequestHandler.findAllNewUserRequest(mContext, userToken);
        }

        @Override
        protected void onPostExecute(FindNewUsersResponse friendResponseJson) {
            super.onPostExecute(friendResponseJson);
            processSearchResult(friendResponseJson);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled fetch still refreshes the list from rows the database already holds.
            LoadAndUpdateLocalDB(null);
        }
    }

    /**
     * Upserts each server entry keyed by its "qrC" value, storing the whole object as a JSON
     * string, then always rebuilds the list. A null array skips the merge and only reloads.
     */
    private void LoadAndUpdateLocalDB(JSONArray jsonArray) {

        if (jsonArray != null) {
            // Walks the array from the last index down; for three entries the order is 2, 1, 0.
            // Null slots are skipped.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                if (!jsonArray.isNull(i)) {
                    try {
                        // An entry with no "qrC" key throws JSONException, which skips only that
                        // entry; the remaining entries still get written.
                        if (!DBRequestHandler.isNewRegUserExist(jsonArray.getJSONObject(i).getString("qrC")))
                            DBRequestHandler.InsertNewRegUser(jsonArray.getJSONObject(i).getString("qrC"), jsonArray.getJSONObject(i).toString());
                        else
                            DBRequestHandler.UpdateNewRegUser(jsonArray.getJSONObject(i).getString("qrC"), jsonArray.getJSONObject(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        updateSearchItemsFromLocalDB();

    }

    /**
     * Rebuilds searchItemList from every stored new-user row and attaches a fresh adapter, because
     * the adapter was built over the list object this method replaces.
     */
    public void updateSearchItemsFromLocalDB() {
        List<String> newRegList = DBRequestHandler.GetAllNewRegUser();
        // With no stored rows the list becomes empty, and any exception, such as the list view not
        // being ready yet, is swallowed.
        if (newRegList.size() <= 0) {
            try {
                searchItemList = new ArrayList<>();
                searchItemAdapter2.notifyDataSetChanged();
                searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList);
                searchRecyclerView.setAdapter(searchItemAdapter2);
                searchItemAdapter2.notifyDataSetChanged();
            } catch (Exception e) {
            }
        } else {
            searchItemList = null;
            searchItemList = new ArrayList<>();
            searchItemAdapter2.notifyDataSetChanged();
            for (String jsonData : newRegList) {
                try {
                    // Each row must hold "nn", "age", "aboutme", "iToken" and "sex". A row missing
                    // any of them throws JSONException and is left out of the list.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    SearchItem searchItem = new SearchItem();
                    searchItem.setUserName(jsonObject.getString("nn"));
                    searchItem.setUserAge(jsonObject.getString("age"));
                    searchItem.setUserAbout(jsonObject.getString("aboutme"));
                    searchItem.setImageSrc(jsonObject.getString("iToken"));
                    searchItem.setGender(jsonObject.getString("sex"));
                    searchItem.setIsOnline(false);
                    // The full JSON is kept on the item because the send task later reads "nn",
                    // "iToken" and "qrC" from it.
                    searchItem.setUserInfoJson(jsonObject.toString());

                    searchItemList.add(searchItem);
                } catch (JSONException e) {
                }
            }
            searchItemAdapter2 = new SearchItemAdapter2(ownerActivity, searchItemList);
            searchRecyclerView.setAdapter(searchItemAdapter2);
            searchItemAdapter2.notifyDataSetChanged();
        }

    }

    @Override
    public void hearShake() {

        // A shake does nothing while the list is empty. It opens the compose dialog only when no
        // send task exists or the last one is neither pending nor running, that is, it has
        // finished.
        if (!searchItemList.isEmpty()) {

            if (sendMesaageToAllNewUserAsyncTask == null) {
                show_alert_for_send_message_all_new_user();
            } else if (sendMesaageToAllNewUserAsyncTask.getStatus() != AsyncTask.Status.RUNNING && sendMesaageToAllNewUserAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
                show_alert_for_send_message_all_new_user();
            }
        }
    }


    /**
     * Static, so it is shared by every instance of this fragment. It holds the open compose dialog
     * and is set back to null on Send, on Cancel and on any cancel event, so a later shake can
     * open a new one.
     */
    private static AlertDialog SEND_MESSAGE_ALL_USER_DIALOG = null;

    private void show_alert_for_send_message_all_new_user() {
        try {
            // If the stored dialog is still showing, nothing happens and a second copy is not
            // stacked. A stored dialog that is not showing is rebuilt the same way as in the else
            // branch.
            if (SEND_MESSAGE_ALL_USER_DIALOG != null) {
                if (!SEND_MESSAGE_ALL_USER_DIALOG.isShowing()) {
                    AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(ownerActivity,
                                    R.style.DialogStyle);
                    alertDialogBuilder.setCancelable(true);
                    LayoutInflater inflater = ownerActivity.getLayoutInflater();
                    ViewGroup nullParent = null;
                    View dialogLayout = inflater.inflate(R.layout.custom_alert_send_message_all_new_user, nullParent);
                    final EditText ed_message = dialogLayout.findViewById(R.id.ed_message);
                    alertDialogBuilder.setPositiveButton(ownerActivity.getText(R.string.send), (dialogInterface, id) -> {
                        dialogInterface.cancel();
                        // Blank text starts no task, but the dialog reference is still cleared.
                        if (TaskUtils.isNotEmpty(ed_message.getText().toString()))

                        {
                            // The task receives the current searchItemList object; later reloads
                            // assign a new list to the field and do not change the one being sent
                            // to.
                            sendMesaageToAllNewUserAsyncTask = new SendMesaageToAllNewUserAsyncTask(searchItemList, ed_message.getText().toString());
                            sendMesaageToAllNewUserAsyncTask.execute();
                        }
                        SEND_MESSAGE_ALL_USER_DIALOG = null;
                    });
                    alertDialogBuilder.setNegativeButton(ownerActivity.getText(R.string.cancel), (dialogInterface, id) -> {
                        dialogInterface.cancel();
                        SEND_MESSAGE_ALL_USER_DIALOG = null;
                    });
                    alertDialogBuilder.setOnCancelListener(dialog -> SEND_MESSAGE_ALL_USER_DIALOG = null);
                    alertDialogBuilder.setView(dialogLayout);
                    SEND_MESSAGE_ALL_USER_DIALOG = alertDialogBuilder.create();
                    SEND_MESSAGE_ALL_USER_DIALOG
                            .show();
                }
            } else {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(ownerActivity,
                                R.style.DialogStyle);
                alertDialogBuilder.setCancelable(true);
                LayoutInflater inflater = ownerActivity.getLayoutInflater();
                ViewGroup nullParent = null;
                View dialogLayout = inflater.inflate(R.layout.custom_alert_send_message_all_new_user, nullParent);
                final EditText ed_message = dialogLayout.findViewById(R.id.ed_message);
                alertDialogBuilder.setPositiveButton(ownerActivity.getText(R.string.send), (dialogInterface, id) -> {
                    dialogInterface.cancel();
                    if (TaskUtils.isNotEmpty(ed_message.getText().toString()))

                    {
                        // Same send path as the branch above: the text is sent only when
                        // TaskUtils.isNotEmpty accepts it.
                        sendMesaageToAllNewUserAsyncTask = new SendMesaageToAllNewUserAsyncTask(searchItemList, ed_message.getText().toString());
                        sendMesaageToAllNewUserAsyncTask.execute();
                    }
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });
                alertDialogBuilder.setNegativeButton(ownerActivity.getText(R.string.cancel), (dialogInterface, id) -> {
                    dialogInterface.cancel();
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });
                alertDialogBuilder.setOnCancelListener(dialog -> SEND_MESSAGE_ALL_USER_DIALOG = null);
                alertDialogBuilder.setView(dialogLayout);
                SEND_MESSAGE_ALL_USER_DIALOG = alertDialogBuilder.create();
                SEND_MESSAGE_ALL_USER_DIALOG
                        .show();
            }

        } catch (Exception ignored) {

        }
    }


    /**
     * Kept so hearShake can check whether a previous bulk send is still pending or running.
     */
    private SendMesaageToAllNewUserAsyncTask sendMesaageToAllNewUserAsyncTask;


    /**
     * Sends one text to every listed user, showing a progress dialog with a Cancel button, and
     * reloads the list when it ends. The constructor opens the dialog, so the task is created from
     * the Send click handler.
     */
    private class SendMesaageToAllNewUserAsyncTask extends AsyncTask<Void, Integer, Void> {


        String message;
        ProgressBar progressBar;
        TextView tv_message;
        AlertDialog dialog;
        List<SearchItem> searchItems;
        /**
         * Outcome of the current user's send; only a true value lets that user's new-user row be
         * deleted.
         */
        boolean chatCreated;

        SendMesaageToAllNewUserAsyncTask(List<SearchItem> searchItems, String message) {
            this.message = message;
            this.searchItems = searchItems;
            showSendingDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SendMessageElementsModelClass sendMessageElementsModel = new SendMessageElementsModelClass();
            // One model is built for the whole run, and every user gets the same normal-type text.
            sendMessageElementsModel.setMessageType(FcsKeys.MESSAGE_TYPE.NORMAL_MESSAGE);
            sendMessageElementsModel.setChatText(message);

            int position = 0;
            for (SearchItem searchItem : searchItems) {
                // Cancel in the progress dialog calls cancel(true); this check stops the loop
                // before the next user.
                if (this.isCancelled()) {
                    break;
                }

                String userInfoJson = searchItem.getUserInfoJson();
                try {
                    JSONObject jsonObject = new JSONObject(userInfoJson);
                    String user_name = jsonObject.getString("nn");
                    String user_image_token = jsonObject.getString("iToken");
                    String user_qrc = jsonObject.getString("qrC");

                    // A user with an existing chat gets the text in that session, and chatCreated
                    // is set to true. Otherwise createChatSession sets chatCreated from whether a
                    // new session was made and the text sent.
                    if (DBRequestHandler.isUserExistInChatTable(user_qrc)) {
                        ChatSession cs = DBRequestHandler.getChatSessionBy(user_qrc);
                        TaskUtils.sendMessage(ownerActivity, cs.getId(), message);
                        chatCreated = true;

                    } else {
                        createChatSession(user_name, user_qrc, 3, user_image_token, sendMessageElementsModel);
                    }
                    //delete the user
                    if (chatCreated)
                        DBRequestHandler.DeleteNewRegUser(user_qrc);

                    // Counts only users whose handling did not throw, since an exception jumps
                    // past this step. For example, after the first user succeeds, position 1 moves
                    // the bar to 1 of its maximum.
                    position = position + 1;

                    publishProgress(position);


                } catch (Exception ignored) {
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            if (progressBar != null) progressBar.setProgress(values[0]);
            // The progress value is 1-based, so value 1 shows the name at index 0.
            if (tv_message != null)
                tv_message.setText("Sending " + searchItems.get(values[0] - 1).getUserName());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog views are released only if it was still showing. Either way the list is
            // reloaded so users whose rows were deleted disappear.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    progressBar = null;
                    tv_message = null;
                }
            }
            updateSearchItemsFromLocalDB();
        }

        @Override
        protected void onCancelled() {
            // A cancelled run ends here instead of in onPostExecute and does the same cleanup, so
            // users already messaged are gone from the list.
            super.onCancelled();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    progressBar = null;
                    tv_message = null;
                }
            }
            updateSearchItemsFromLocalDB();
        }

        private void showSendingDialog() {
            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(ownerActivity,
                            R.style.DialogStyle);
            // Not cancelable, so only the Cancel button closes the dialog, and that button also
            // cancels the task.
            alertDialogBuilder.setCancelable(false);
            LayoutInflater inflater = ownerActivity.getLayoutInflater();
            ViewGroup nullParent = null;
            View dialogLayout = inflater.inflate(R.layout.custom_alertdialog_progreesbar, nullParent);
            tv_message = dialogLayout.findViewById(R.id.tv_message);
            progressBar = dialogLayout.findViewById(R.id.progreebar);
            // The bar maximum is the number of users being sent to, matching the largest value
            // publishProgress can report.
            progressBar.setMax(searchItems.size());
            progressBar.setProgress(0);


            alertDialogBuilder.setNegativeButton(ownerActivity.getText(R.string.cancel), (dialogInterface, id) -> {
                dialogInterface.cancel();
                SendMesaageToAllNewUserAsyncTask.this.cancel(true);
            });
            alertDialogBuilder.setView(dialogLayout);
            dialog = alertDialogBuilder.create();
            dialog
                    .show();
        }


        private void createChatSession(String user_name, String user_qrc, int chatFlavor, String user_image_token, SendMessageElementsModelClass sendMessageElementsModelClass) {

            // Reset first so that a non-1 result, a csid of 0 or less, or any exception leaves it
            // false and the user's row is kept.
            chatCreated = false;
            try {

                String mToken = UserPreferences.getToken(ownerActivity);

                // Passes 3 as the chat flavor with the user's name and "qrC" value, using the
                // current login token.
                CreateChatSessionResponse responseJson = ChatRequestHandler.createChatSession(mToken, user_name, user_qrc, chatFlavor);

                if (responseJson.getResult() == 1) {
                    if (responseJson.getCsid() > 0) {
                        int csid = responseJson.getCsid();
                        updateInfoToLocalDb(csid, user_name, user_qrc, user_image_token);
                        // The session is stored locally before the message is sent, so the chat
                        // table already holds this csid.
                        TaskUtils.sendMessage(ownerActivity, csid, sendMessageElementsModelClass.getChatText());
                        chatCreated = true;
                    }
                } else {
                    // Any result other than 1 is passed to ServerWarningResponseHandler together
                    // with the owner activity.
                    ServerWarningResponseHandler.handleResult(ownerActivity, responseJson.getResult());
                }

            } catch (Exception ignored) {
            }
        }

        /**
         * Builds a chat session record with no last message, an empty unread text, the image token
         * as csToken and the current time as a string. It updates the row when the csid already
         * exists and inserts it otherwise.
         */
        private void updateInfoToLocalDb(int csId, String user_name, String user_qrc, String user_image_token) {
            ChatSession chatSession = new ChatSession();
            chatSession.setId(csId);
            chatSession.setName(user_name);
            chatSession.setMemberId(user_qrc);
            chatSession.setLastMsgId(0L);
            chatSession.setLastUnreadMsg("");
            chatSession.setCsToken(user_image_token);
            chatSession.setTime(TaskUtils.getCurrentSystemTime() + "");
            if (DBRequestHandler.isChatSessionExist(csId)) {
                DBRequestHandler.updateChatSessionData(chatSession);
            } else {
                DBRequestHandler.insertChatSessionData(chatSession);
            }
        }
    }


}
