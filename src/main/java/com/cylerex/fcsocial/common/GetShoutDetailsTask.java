/*
 * Fetches one shout's full details from the server and copies them into the Shout passed to
 * execute. The filled Shout and its list position are then handed to the result handler. The Shout
 * object itself is changed in the background, and the handler is called only when the server
 * answered with result 1.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetShoutDetailsResponse;

public class GetShoutDetailsTask extends CustomAsyncTask<Shout, Void, Shout> {

    Context context;
    int position;
    private final AsyncTaskResultHandler asyncTaskResultHandler;

    private static final String TAG = "GetShoutDetailsTask";

    /**
     * position is passed back unchanged so the caller can match the result to the row it came
     * from.
     */
    public GetShoutDetailsTask(Context context, int position, AsyncTaskResultHandler asyncTaskResultHandler) {
        super(context,false);
        this.context = context;
        this.position = position;
        this.asyncTaskResultHandler = asyncTaskResultHandler;
    }

    @Override
    protected Shout doInBackground(Shout... params) {
        // Only the first argument given to execute is used.
        Shout shout = params[0];
        Log.d(TAG,"doInBackground isCancelled()"+ isCancelled());
        // Cancellation is checked only once, before the network request.
        if (isCancelled()) {
            Log.d(TAG,"doInBackground return null isCancelled()"+ isCancelled());
            return null;
        }
        Log.d(TAG,"GetShoutDetailResponse loading for "+ shout.getId());
        GetShoutDetailsResponse getShoutDetailsResponse = ServerRequestHandler.getShoutDetails("" + Long.toString(shout.getId()), UserPreferences.getToken(context));
        if(!TaskUtils.isValidShoutDetailsResponse(getShoutDetailsResponse)){
            return null;
        }
        viewLog(getShoutDetailsResponse);
        Log.d("devShout",Long.toString(shout.getId()));
        Log.d("devShout",getShoutDetailsResponse.getJSON());

        if (getShoutDetailsResponse.getResult() == 1) {
            shout.setUserId(getShoutDetailsResponse.getQrC());
            shout.setLikeCount(getShoutDetailsResponse.getLike());
            shout.setHugCount(getShoutDetailsResponse.getHug());
            shout.setCommentCount(getShoutDetailsResponse.getComment());
            shout.setUser_nn(getShoutDetailsResponse.getNn());
            // The server sends the literal "notoken" when there is no picture; it is stored as an
            // empty string so no link is built for it.
            if (getShoutDetailsResponse.getPhotosection().equalsIgnoreCase("notoken")) {
                shout.setUser_pp_token("");
            } else {
                shout.setUser_pp_token(getShoutDetailsResponse.getPhotosection());
            }
            shout.setIsRowUpdateNeeded(0);
            if (getShoutDetailsResponse.getsToken().equalsIgnoreCase("notoken")) {
                shout.setImageURL("");
            } else {
                shout.setImageURL(ServerRequestHandler.getPictureLink(getShoutDetailsResponse.getsToken()));
            }
            shout.setText(getShoutDetailsResponse.getShouttext());
            String shoutIdString = Long.toString(shout.getId());
            // The post time is the shout id without its last four digits, e.g. id 1234567890123
            // gives "123456789".
            shout.setPostTime(shoutIdString.substring(0,shoutIdString.length()-4));
            shout.setShout_type(getShoutDetailsResponse.getType());

            // The gender filter stays 0 for other authors. For the logged-in user's own shout it
            // becomes 1 if that user is male and 2 otherwise.
            shout.setGender_filter(0);
            User shoutAuthor = new User();
            shoutAuthor.setNickName(shout.getUser_nn());
            shoutAuthor.setEmail(shout.getUserId());

            if(TaskUtils.isLoggedInUserEmail(shoutAuthor.getEmail())){
                // For the user's own shout the picture link comes from the locally stored profile
                // rather than from the token in the response.
                shoutAuthor.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
                if(TaskUtils.is_logegdIn_user_male(context)) {
                    shout.setGender_filter(1);
                }
                else {
                    shout.setGender_filter(2);
                }
            }
            else {
                shoutAuthor.setPhotoToken(shout.getUser_pp_token());
                shoutAuthor.setProfilePictureLink(ServerRequestHandler.getPictureLink(shout.getUser_pp_token()));
            }

            // setting users information to user object

            shout.setUserProfile(shoutAuthor);
            // Like and hug flags are reset to false because the response carries only counts.
            shout.setApprovalStatus(1);
            shout.setIsLiked(false);
            shout.setIsHugged(false);
            shout.setIsRowUpdateNeeded(0);
            return shout;
        }
        // Any result other than 1 yields null, which onPostExecute ignores.
        return null;
    }

    @Override
    protected void onPostExecute(Shout shout) {
        if(shout!=null) {
            asyncTaskResultHandler.processResult(shout, position);
        }
    }

    private void viewLog(GetShoutDetailsResponse getShoutDetailsResponse) {
    }
}
