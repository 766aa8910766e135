/*
 * Edits an existing shout. getBundleData loads its id, text and image reference from the
 * arguments, and the base fragment fills the form from them. The update action shows a progress
 * dialog and runs ShoutEditTask, which sends the id, the current text and any newly picked image
 * path to the server. When the result string is "1", the cached row is reloaded by id, given the
 * new text and image, written back, and the screen closes.
 */
package com.cylerex.fcsocial.profile.shout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ShoutEditFragment extends ShoutPostFragment {

    private final String TAG = getClass().getName();

    private ProgressDialog processingProgressDialog;

    @Override
    public void getBundleData() {
        Bundle bundle = getArguments();

        // With no arguments the fields keep their defaults or their restored values.
        if (bundle == null)
            return;

        // All three keys must be present, or none of the fields is taken from the bundle.
        if (bundle.containsKey("shoutText") && bundle.containsKey("shoutId")
                && bundle.containsKey("shoutImages")) {
            shoutText = bundle.getString("shoutText", "");
            shoutId = bundle.getLong("shoutId", -1);
            shoutImages = bundle.getString("shoutImages", "");
            Log.d(TAG, "shout images " + shoutImages);
        }

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.me_shout_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shout_update) {
            // Blocks only when the text, a new image and the existing image are all empty; any one
            // of them is enough.
            if (TaskUtils.isEmpty(getShoutText()) && TaskUtils.isEmpty(imageFilePath) && TaskUtils.isEmpty(shoutImages)) {
                ViewUtils.alertUser(ownerActivity, getString(R.string.shout_fill_in_message));
                return false;
            }
            // The dialog shown here is dismissed in ShoutEditTask.onPostExecute, so it must be
            // shown before the task starts.
            showProcessingDialog();
            new ShoutEditTask(ownerActivity).execute();
        } else if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, " fragmentName inside edit");
            ownerActivity.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mutates and returns the same object, preferring a newly picked file path over the existing
     * image reference.
     */
    private Shout getShout(Shout shout) {

        shout.setImageURL(TaskUtils.isNotEmpty(imageFilePath) ? imageFilePath : shoutImages);
        shout.setText(getShoutText());
        return shout;
    }

    @Override
    public String getTitle() {
        return getString(R.string.edit);
    }

    @Override
    public void setFragmentName() {

        activityCallbacks.onFragmentSelected("shout_edit");
    }

    @Override
    protected void registerClickListenerToShoutImageView() {

    }

    public void showProcessingDialog() {
        processingProgressDialog = ProgressDialog.show(ownerActivity, "Please wait ...",
                "Shout Adding ...", true);
        processingProgressDialog.setCancelable(false);
    }

    private void hideProcessingDialog() {
        // Assumes showProcessingDialog already ran, as onOptionsItemSelected guarantees before
        // starting the task.
        processingProgressDialog.dismiss();
    }


    /**
     * Updates the cached row with the new text and image.
     */
    private void updateShoutInLocalDb() {
        // Reloads the full cached row by id, so fields other than text and image keep their stored
        // values.
        Shout shout = DBRequestHandler.getShoutDetailById(shoutId);

        shout = getShout(shout);

        DBRequestHandler.updateShout(shout);
    }

    class ShoutEditTask extends CustomAsyncTask<String, Void, JSONObject> {

        public ShoutEditTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            String token = UserPreferences.getToken(ownerActivity);
            Log.d(TAG, " shout id " + shoutId + " token " + token);
            // imageFilePath stays null when no new image was picked.
            jsonObject = ServerRequestHandler.editShout(shoutId, getShoutText(), imageFilePath, token);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            hideProcessingDialog();
            try {
                // The result is compared as the string "1".
                if (jsonObject.getString("result").equals("1")) {

                    Toast.makeText(ownerActivity, getString(R.string.successfully_updated_post)
                            , Toast.LENGTH_SHORT).show();
                    updateShoutInLocalDb();
                    ownerActivity.onBackPressed();
                } else
                    Toast.makeText(ownerActivity, getString(R.string.updating_failed)
                            , Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
