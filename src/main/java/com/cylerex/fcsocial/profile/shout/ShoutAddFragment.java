/*
 * Adds a new shout. The update menu action requires a picked image path and a positive
 * TaskUtils.canSendShout check, then starts ShoutAddTask. The task uploads the current text, the
 * image path and the stored token off the main thread. When the result is 1, it builds a Shout
 * from the server-assigned id and the logged-in user's profile, inserts it into the local
 * database, updates the remaining shout count and closes the screen. Any other result shows a
 * failure toast.
 */
package com.cylerex.fcsocial.profile.shout;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.AddShoutResponse;

public class ShoutAddFragment extends ShoutPostFragment {

	private final String TAG = getClass().getName();

	private ProgressDialog processingProgressDialog;
	/**
	 * Adding starts from an empty form, so no fragment arguments are read.
	 */
	@Override
	public void getBundleData() {

	}
	@Override
	public String getTitle() {
		return getString(R.string.add_shout);
	}

	@Override
	public void setFragmentName() {
		activityCallbacks.onFragmentSelected("shout_add");
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the same menu as the edit screen, which supplies the action_shout_update item.
		ownerActivity.getMenuInflater().inflate(R.menu.me_shout_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void showProcessingDialog(){
		processingProgressDialog = ProgressDialog.show(ownerActivity, getString(R.string.please_wait),
				getString(R.string.shout_adding), true);
		processingProgressDialog.setCancelable(false);
	}

	private void hideProcessingDialog(){
		if(processingProgressDialog != null)
			processingProgressDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_shout_update){
			// Only the image is required here; an empty text still passes this check.
			if(TaskUtils.isEmpty(imageFilePath)) {
				ViewUtils.alertUser(ownerActivity,getString(R.string.shout_fill_in_message));
				// Returning false here skips the superclass handling for this tap.
				return false;
			}

			if(TaskUtils.canSendShout(ownerActivity, ownerActivity)){
				new ShoutAddTask(ownerActivity).execute();
			}

		}else if(item.getItemId() == android.R.id.home){
			ownerActivity.onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}


	private void addShoutToLocalDb(Shout shout){

		DBRequestHandler.insertOrUpdateShout(shout);
	}

	private void fetchShoutDetail(){

	}

	/**
	 * Reads the QR code and token from preferences in the constructor, on the calling thread,
	 * before doInBackground runs.
	 */
	class ShoutAddTask extends CustomAsyncTask<String, Void, AddShoutResponse> {

		String userQR;
		String userToken;

		public ShoutAddTask(Context context) {
			// The superclass receives the progress title and message used while the task runs.
			super(context, getString(R.string.please_wait),
					getString(R.string.shout_adding));
			log("--add shout ShoutAddTask");
			userQR = UserPreferences.getQrCode(ownerActivity);
			userToken = UserPreferences.getToken(ownerActivity);
			log("--add shout ShoutAddTask");
		}

		@Override
		protected AddShoutResponse doInBackground(String... strings) {
			AddShoutResponse addShoutResponse = ServerRequestHandler.addShout (
					getShoutText(), imageFilePath, userToken);

			return addShoutResponse;
		}

		@Override
		protected void onPostExecute(AddShoutResponse addShoutResponse) {
			super.onPostExecute(addShoutResponse);
			try {
				log(" --shout adding onPostEx: result="+addShoutResponse.getResult());

				// A result of 1 means the server accepted the shout; any other value falls to the
				// failure toast.
				if (addShoutResponse.getResult() == 1) {
					String message = ownerActivity.getString(R.string.shout_adding);
					Toast.makeText(ownerActivity, message, Toast.LENGTH_LONG).show();
					Shout shout = new Shout();
					// The local row takes the id that the server returned, so later edits and
					// lookups by id match it.
					shout.setId(addShoutResponse.getShoutedid());
					// Stores the local file path as the image reference, or an empty string when
					// there is none.
					shout.setImageURL(TaskUtils.isNotEmpty(imageFilePath) ? imageFilePath : "");
					shout.setApprovalStatus(1);
					shout.setUserId(UserPreferences.LoggedInUserInfo.getQRCode(ownerActivity)) ;
					shout.setUserProfile(UserPreferences.LoggedInUserInfo.getUser(ownerActivity));
					shout.setUser_pp_token(UserPreferences.LoggedInUserInfo.getUser(ownerActivity).
					getPhotoToken());
					// Derives the profile picture link from the user's photo token, which was just
					// copied onto the shout.
					shout.getUserProfile().setProfilePictureLink(ServerRequestHandler.getPictureLink(
						shout.getUser_pp_token()));
					// Copies the QR code that setUserId stored into the profile's email field.
					shout.getUserProfile().setEmail(shout.getUserId());
					shout.setIsLiked(false);
					shout.setIsHugged(false);
					shout.setText(getShoutText());
					// Stores the post time as the decimal string of the current UTC time value.
					shout.setPostTime(TaskUtils.getCurrentSystemTimeInUtc() + "");
					shout.setHugCount(0);
					shout.setLikeCount(0);
					shout.setCommentCount(0);
					shout.setUser_nn(UserPreferences.LoggedInUserInfo.getUser(ownerActivity).
							getNickName());
					shout.setIsRowUpdateNeeded(0);
					String sex = UserPreferences.LoggedInUserInfo.getUser(ownerActivity).
							getGender();
					// Maps gender to a filter code, so "M" or "m" gives 1, "F" gives 2, and any
					// other value, such as "", gives 0.
					shout.setGender_filter((sex.equalsIgnoreCase("M"))? 1 :
							(sex.equalsIgnoreCase("F"))? 2 : 0);
					addShoutToLocalDb(shout);
					TaskUtils.updateRemainingShoutNumber(ownerActivity);
					// Leaves the screen only after the local insert and the shout count update.
					ownerActivity.onBackPressed();
				}
				else {
					String message = getString(R.string.shout_adding_failed);
					Toast.makeText(ownerActivity,message, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Any exception in this block, including a null response or a null gender, is only
				// printed, and no toast is shown.
				e.printStackTrace();
			}

		}

	}
}
