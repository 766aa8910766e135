/*
 * Lets the user type feedback and send it from an action-bar item. Sending hides that item and
 * runs GetFeedbackTask with the text. On result 1 the task thanks the user, records SEARCH as the
 * selected drawer item and opens TabHostFragmentSearchChatShout with pageNo 0 through the
 * navigation drawer; other codes go to ServerWarningResponseHandler. The menu is kept from
 * onCreateOptionsMenu so the send handler can hide the item.
 */
package com.cylerex.fcsocial.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.FeedbackResponse;

public class SettingsFeedbackFragment extends FcsFragment {

  String             TAG = SettingsFeedbackFragment.class.getName();
  EditText           editText;
  /**
   * Assigned only after a successful send, to the screen opened next.
   */
  FcsFragment        fragmentToLaunch;

  /**
   * Saved in onCreateOptionsMenu and used by onOptionsItemSelected to hide the send item, so the
   * menu must exist before any send.
   */
  private Menu       menu;
  GetFeedbackTask    getFeedbackTask;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_feedback, container, false);
    this.editText = (EditText) view.findViewById(R.id.etfeedback);
    // Requests the soft keyboard for the feedback field; SHOW_IMPLICIT makes it a non-forced
    // request.
    InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    setUpActionBar();
    setFragmentName();
    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    this.ownerActivity.getMenuInflater().inflate(R.menu.settings_feedback_edit, menu);
    super.onCreateOptionsMenu(menu, inflater);
    this.menu = menu;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.action_feedback_update) {
      String etfeedback = this.editText.getText().toString();
      // Text that TaskUtils.isEmpty rejects shows a prompt and sends nothing.
      if (TaskUtils.isEmpty(etfeedback)) {
        Toast.makeText(this.getActivity(), R.string.suggestion_feedback_details, Toast.LENGTH_LONG).show();
      }
      else {
        // Hiding the send item while the request runs keeps the same feedback from being submitted
        // twice by repeated taps.
        this.menu.findItem(R.id.action_feedback_update).setVisible(false);
        this.getFeedbackTask = new GetFeedbackTask(this.getActivity());
        // The text travels as the execute argument and is read back as params[0] in
        // doInBackground.
        this.getFeedbackTask.execute(etfeedback);
      }
    }
    else if (item.getItemId() == android.R.id.home) {
      // The up/home button behaves like back.
      this.ownerActivity.onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private void setUpActionBar() {

    setHasOptionsMenu(true);
    this.ownerActivity.getSupportActionBar().setTitle(R.string.suggestion_feedback);
  }

  @Override
  public void setFragmentName() {

    this.activityCallbacks.onFragmentSelected("SETTING_FEEDBACK_FRAGMENT");
  }

  class GetFeedbackTask extends CustomAsyncTask<String, Void, FeedbackResponse> {

    Context mContext;

    public GetFeedbackTask(Context context) {

      super(context);
      this.mContext = context;
    }

    @Override
    protected FeedbackResponse doInBackground(String... params) {

      // params[0] is the feedback text passed from onOptionsItemSelected.
      return ServerRequestHandler.FeedbackResponse(UserPreferences.getToken(this.mContext), params[0]);
    }

    @Override
    protected void onPostExecute(final FeedbackResponse response) {

      super.onPostExecute(response);
      try {
        Log.d(SettingsFeedbackFragment.this.TAG, " onPostExecute FeedbackResponse = JSON " + response);
        SettingsFeedbackFragment.this.editText.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void afterTextChanged(Editable s) {

          }
        });
        // Result 1 is the only success code handled here.
        if (response.getResult() == 1) {
          Toast.makeText(SettingsFeedbackFragment.this.getActivity(), SettingsFeedbackFragment.this.getString(R.string.thank_u_feedback), Toast.LENGTH_LONG).show();
          SettingsFeedbackFragment.this.fragmentToLaunch = null;
          SettingsFeedbackFragment.this.fragmentToLaunch = new TabHostFragmentSearchChatShout();
          Bundle args = new Bundle();
          args.putInt("pageNo", 0);
          SettingsFeedbackFragment.this.fragmentToLaunch.setArguments(args);
          // Marks SEARCH in the drawer before opening the tab screen, so the drawer selection
          // matches the screen shown.
          TaskUtils.saveNavigationDrawerSelectedItem(SettingsFeedbackFragment.this.ownerActivity, FcsKeys.DRAWER_ITEMS.SEARCH);

          if (SettingsFeedbackFragment.this.fragmentToLaunch != null) {
            ViewUtils.openNavigationDrawerItems(SettingsFeedbackFragment.this.ownerActivity, SettingsFeedbackFragment.this.fragmentToLaunch);
          }
        }
        else {
          ServerWarningResponseHandler.handleResult(this.mContext, response.getResult());
        }

      }
      catch (Exception e) {
        // A null response throws at getResult and ends here, with no toast and no navigation.
        e.printStackTrace();
      }

    }

  }

}
