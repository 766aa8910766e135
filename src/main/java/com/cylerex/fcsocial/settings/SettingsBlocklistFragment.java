/*
 * Shows the signed-in user's blocked accounts and lets them be unblocked one at a time or all at
 * once. Building the view starts GetBlockUsersTask, whose result goes to getFriendDetail; that
 * method fills blockedUids and the local block table, then starts one GetFriendsInfoTask per id.
 * Each successful profile result appends a row to the shared static BlockList.userList behind the
 * adapter. Unblocking comes either from a local broadcast carrying one uid or from the menu
 * action, which sends every id in blockedUids. A successful UnblockUserTask calls
 * deleteFromListView to drop the ids from the table, the list and blockedUids, and the receiver
 * lives from onCreate to onDestroy.
 */
package com.cylerex.fcsocial.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetBlockUserListResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.UnblockUserResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsBlocklistFragment extends FcsFragment {

  private static String                  TAG                          = SettingsBlocklistFragment.class.getName();
  LocalBroadcastManager                  localBroadcastManager;
  private BlockUserListAdapter           adapter;
  ListView                               myList;
  /**
   * Ids from the last server block list, in server order. The field is null until getFriendDetail
   * runs, and deleteFromListView shrinks it afterwards so that the unblock-all action sends only
   * ids still on screen.
   */
  ArrayList<String>                      blockedUids;
  GetBlockUsersTask                      getBlockUserListTask;

  /**
   * Handles unblock requests sent through LocalBroadcastManager with a "uid" extra. Each one
   * starts a single-id UnblockUserTask with deleteAll false, so a success removes only that row.
   */
  private BroadcastReceiver              broadcastReceiver_service_to_frangment        = new BroadcastReceiver() {
                                                                                         @Override
                                                                                         public void onReceive(final Context context, final Intent intent) {

                                                                                           if (intent.getAction().equals("com.cylerex.fcsocial.UNBLOCK_USER_BROADCAST")) {
                                                                                             String uid = intent.getStringExtra("uid");
                                                                                             // Wrapped in a one-element array because
                                                                                             // UnblockUserTask and the server call take a list of
                                                                                             // ids.
                                                                                             String[] arr = { uid };
                                                                                             new UnblockUserTask(ownerActivity, arr, false).execute();
                                                                                           }
                                                                                         }
                                                                                       };

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy, so the receiver is registered for as long as this
    // fragment instance exists.
    localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.cylerex.fcsocial.UNBLOCK_USER_BROADCAST");
    localBroadcastManager.registerReceiver(broadcastReceiver_service_to_frangment, intentFilter);
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    localBroadcastManager.unregisterReceiver(broadcastReceiver_service_to_frangment);
  }

  @Override
  public void setFragmentName() {

    this.activityCallbacks.onFragmentSelected("settings_block_list_fragment");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.passcode_fragment, container, false);
    this.myList = (ListView) view.findViewById(R.id.listViewFromDB);
    // Only starts the fetch. Rows arrive later through GetFriendsInfoTask into BlockList.userList,
    // which is cleared just below so rows kept in the static list from an earlier visit do not
    // show again.
    this.getBlockUserListTask = new GetBlockUsersTask(this.ownerActivity);
    this.getBlockUserListTask.execute();
    BlockList.userList.clear();
    this.adapter = new BlockUserListAdapter(this.ownerActivity, BlockList.userList);
    this.myList.setAdapter(this.adapter);
    setupActionBar();
    setFragmentName();
    return view;
  }

  private void setupActionBar() {

    setHasOptionsMenu(true);
    this.ownerActivity.getSupportActionBar().setTitle(getString(R.string.block_list));
  }

  private void updateListView(GetFriendUserProfileResponse response, String blockUserEmail) {

    // A nickname equal to the literal text "null" is replaced by a name built from blockUserEmail.
    // That value is the friend id from the block list, passed through GetFriendsInfoTask.
    String name = response.getNickname().equals("null") ? TaskUtils.getNameFromEmail(blockUserEmail) : response.getNickname();
    Log.d(TAG, response.getPhotosection() + " getNickname " + name);
    // Reattaches the adapter that GetFriendsInfoTask detached just before calling this method.
    this.myList.setAdapter(this.adapter);
    // Integer.valueOf throws on a non-numeric age. The exception is caught in
    // GetFriendsInfoTask.onPostExecute, so that row is never added. Rows appear in the order the
    // profile requests complete.
    BlockList.userList.add(new BlockList.BlockUser(blockUserEmail, name, response.getPhotosection(), Integer.valueOf(response.getAge())));
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Deletes the given ids from the local block table, then from the on-screen list. When status is
   * true, the list and blockedUids are cleared entirely.
   */
  private void deleteFromListView(String[] arr, boolean status) {

    // The local block table is updated first, for every given id, whichever branch follows. The
    // isUserBlocked check skips ids that were never stored.
    for (String eachUid : arr) {
      if (DBRequestHandler.isUserBlocked(eachUid)) {
        DBRequestHandler.deleteBlockUserByUid(eachUid);
      }
    }

    // In the single-unblock branch, the outer break stops at the first match. At most one row and
    // one blockedUids entry are removed per call, which matches the one-id arrays sent from the
    // broadcast path.
    if (!status) {
      boolean flag = false;
      for (BlockList.BlockUser eachBlockUser : BlockList.userList) {
        for (String uid : arr) {
          if (eachBlockUser.uid.equals(uid)) {
            // Keeps blockedUids in step with the list, because the menu's unblock-all action
            // builds its request from blockedUids.
            for (int position = 0; position < this.blockedUids.size(); position++) {
              if (this.blockedUids.get(position).equals(uid)) {
                this.blockedUids.remove(position);
                break;
              }
            }
            BlockList.userList.remove(eachBlockUser);
            flag = true;
            break;
          }
        }
        // stop iterating once the list has been modified
        if (flag) {
          break;
        }
      }
    }
    else {
      // Unblock-all sent every id, so both the list and the id list are emptied.
      BlockList.userList.clear();
      this.blockedUids.clear();
    }
    // A new adapter is built over the same list and attached, so the ListView redraws with the
    // changed contents.
    this.adapter = new BlockUserListAdapter(this.ownerActivity, BlockList.userList);
    this.myList.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
  }

  private void getFriendDetail(GetBlockUserListResponse response) {

    if (response == null) {
      return;
    }
    // Each element is an object whose "friendid" holds a blocked id. A malformed element is logged
    // and skipped, so blockedUids can end up shorter than the array.
    JSONArray blockListArray = response.getBlocklist();
    this.blockedUids = new ArrayList<>();
    for (int i = 0; i < blockListArray.length(); i++) {
      try {
        String friendId = blockListArray.getJSONObject(i).getString("friendid");
        this.blockedUids.add(friendId);
        // Mirrors the server list into the local table, skipping ids it already holds.
        if (!DBRequestHandler.isUserBlocked(friendId)) {
          DBRequestHandler.insertBlockUser(friendId);
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // One profile request per id. For example, three ids start three tasks, and each task adds one
    // row when it succeeds.
    for (int i = 0; i <= this.blockedUids.size() - 1; i++) {
      new GetFriendsInfoTask(this.ownerActivity, this.blockedUids.get(i)).execute();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    // The inflated block_menu holds action_block_remove, the unblock-all action handled below.
    this.ownerActivity.getMenuInflater().inflate(R.menu.block_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    Log.d(TAG, "number of users to unblock " + BlockList.userList.size());
    // The size check on userList prevents sending an empty unblock request and reaching the
    // still-null blockedUids before any row has loaded.
    if (item.getItemId() == R.id.action_block_remove && BlockList.userList.size() > 0) {
      // Copies blockedUids into the request array. For example, ids [a, b, c] give an array of
      // three, sent with deleteAll true so that a success clears the whole list.
      int size = this.blockedUids.size();
      String[] arrayElement = new String[size];
      for (int i = 0; i < size; i++) {
        arrayElement[i] = this.blockedUids.get(i);
      }
      new UnblockUserTask(this.ownerActivity, arrayElement, true).execute();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Sends uids to the server with the saved token. deleteAll picks which deleteFromListView branch
   * runs on success.
   */
  class UnblockUserTask extends CustomAsyncTask<String, Void, UnblockUserResponse> {

    Context   mContext;
    boolean   deleteAll;
    String[]  uids;

    public UnblockUserTask(Context context, String[] uids, boolean completelyDelete) {

      super(context);
      this.mContext = context;
      this.uids = uids;
      this.deleteAll = completelyDelete;
    }

    @Override
    protected UnblockUserResponse doInBackground(String... params) {

      return ServerRequestHandler.unblockUser(UserPreferences.getToken(this.mContext), this.uids);
    }

    @Override
    protected void onPostExecute(UnblockUserResponse response) {

      super.onPostExecute(response);
      try {
        Log.d(TAG, " UnBlockUserTask onPostExecute " + response.getJSON().toString());
        Log.d("blockfahim", "unblock result code:    " + response.getResult());
        // Local state changes only on result 1. Any other code is passed to
        // ServerWarningResponseHandler and leaves the list untouched.
        if (response.getResult() == 1) {
          SettingsBlocklistFragment.this.deleteFromListView(this.uids, this.deleteAll);
          Toast.makeText(SettingsBlocklistFragment.this.ownerActivity, SettingsBlocklistFragment.this.getString(R.string.block_list_remove), Toast.LENGTH_LONG).show();
        }
        else {
          ServerWarningResponseHandler.handleResult(this.mContext, response.getResult());
        }

      }
      catch (Exception e) {
        // A null response throws at getJSON and lands here, so nothing is removed.
        e.printStackTrace();
      }

    }
  }

  /**
   * Fetches one profile. The field named email holds the friend id from the block list, and that
   * id becomes the row's uid.
   */
  class GetFriendsInfoTask extends CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {

    Context mContext;
    String  email;

    public GetFriendsInfoTask(Context context, String email) {

      super(context);
      this.mContext = context;
      this.email = email;
    }

    @Override
    protected GetFriendUserProfileResponse doInBackground(String... params) {

      return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences.getToken(this.mContext), this.email);
    }

    @Override
    protected void onPostExecute(final GetFriendUserProfileResponse response) {

      super.onPostExecute(response);
      Log.d(TAG, " onPostExecute GetUserProfileResponse = JSON " + response);
      try {
        Log.d("blockfahim", "friend info result code:    " + response.getResult());
        if (response.getResult() == 1) {
          SettingsBlocklistFragment.this.myList.setAdapter(null);
          SettingsBlocklistFragment.this.updateListView(response, this.email);
        }
        else {
          ServerWarningResponseHandler.handleResult(this.mContext, response.getResult());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Loads the block list. Only result 1 with a non-empty list leads on to profile requests; an
   * empty list leaves the screen empty.
   */
  class GetBlockUsersTask extends CustomAsyncTask<String, Void, GetBlockUserListResponse> {

    Context mContext;

    public GetBlockUsersTask(Context context) {

      super(context);
      this.mContext = context;
    }

    @Override
    protected GetBlockUserListResponse doInBackground(String... params) {

      return ServerRequestHandler.getBlockUserListResponse(UserPreferences.getToken(this.mContext));
    }

    @Override
    protected void onPostExecute(GetBlockUserListResponse response) {

      super.onPostExecute(response);
      try {
        Log.d(TAG, " UpdateProfile onPostExecute GetUserProfileResponse =" + response.getJSON().toString());
        Log.d("blockfahim", "block result code:    " + response.getResult());
        if (response.getResult() == 1) {
          if (response.getBlocklist().length() > 0) {
            SettingsBlocklistFragment.this.getFriendDetail(response);
          }
        }
        else if (response.getResult() != 6) {
          ServerWarningResponseHandler.handleResult(this.mContext, response.getResult());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
