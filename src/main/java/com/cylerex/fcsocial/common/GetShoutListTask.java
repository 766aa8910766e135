/*
 * Loads a page of shouts for a user from the server and turns each JSON entry into a Shout with
 * its author attached. The list is then passed to the result handler on the main thread. For other
 * users, names and picture tokens come from the local friend table when a row exists, and a row is
 * inserted for authors seen for the first time. The static is_running flag is raised when the
 * request starts and lowered only after the handler has been called, so other code can check it to
 * avoid overlapping loads.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetShoutListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetShoutListTask extends CustomAsyncTask<String,Void,GetShoutListResponse> {

    /**
     * Shared by all instances; it is true from the start of the background request until
     * onPostExecute finishes.
     */
    public static boolean is_running=false;
    private String TAG=getClass().getName();
    private String email;
    private String lastShoutId;
    private boolean forceRefresh=false;
    private Context context;
    private int genderFilter;
    private final AsyncTaskResultHandler asyncTaskResultHandler;
    private int fetchType;

    /**
     * lastShoutId, forceRefresh and genderFilter are handed back to the handler unchanged along
     * with the results.
     */
    public GetShoutListTask(Context context, String email, String lastShoutId, boolean forceRefresh, int fetchType, int genderFilter, AsyncTaskResultHandler asyncTaskResultHandler) {
        super(context);
        this.context=context;
        this.email = email;
        this.lastShoutId = lastShoutId;
        this.forceRefresh = forceRefresh;
        this.fetchType = fetchType;
        this.genderFilter = genderFilter;
        this.asyncTaskResultHandler=asyncTaskResultHandler;

        Log.d(TAG, "shout request " + "email=" + email + ", lastShoutId=" +
                lastShoutId);
    }

    @Override
    protected GetShoutListResponse doInBackground(String... strings) {
        String token = UserPreferences.getToken(context);
        is_running = true;
        return ServerRequestHandler.getUserShoutList(email, lastShoutId, token, fetchType, genderFilter);
    }

    @Override
    protected void onPostExecute(GetShoutListResponse getShoutListResponse) {
        // Starts empty so the handler always receives a list, even when the reply is null, not
        // successful or malformed.
        List<Shout> shoutList = new ArrayList<>();
        try{
            Log.d(TAG, "shout response.getResult= " + getShoutListResponse.getResult());
            if (getShoutListResponse.getResult() == 1) {
                Log.d(TAG, "shout response " + getShoutListResponse.getShoutlist().toString());
                Log.d(TAG, "shout response " + getShoutListResponse.getShoutlist().length());
                JSONArray shoutArray = getShoutListResponse.getShoutlist();
                for (int i = 0; i < shoutArray.length(); i++) {
                    // Null entries are skipped. Every other entry must carry all the keys read
                    // below, or getString/getInt throws JSONException and ends the loop.
                    if (shoutArray.isNull(i)) {
                        continue;
                    }
                    long _id = Long.parseLong(shoutArray.getJSONObject(i).getString("sid"));
                    String user_id = shoutArray.getJSONObject(i).getString("qrC");
                    int like = shoutArray.getJSONObject(i).getInt("like");
                    int hug = shoutArray.getJSONObject(i).getInt("hug");
                    int comment = shoutArray.getJSONObject(i).getInt("comment");
                    String nn = shoutArray.getJSONObject(i).getString("nn");
                    String pToken = shoutArray.getJSONObject(i).getString("pToken");
                    String shout_token = shoutArray.getJSONObject(i).getString("sToken");
                    String sDesc = shoutArray.getJSONObject(i).getString("sDesc");
                    int type = shoutArray.getJSONObject(i).getInt("type");

                    // The id of the last entry is saved to preferences; if that last entry is null
                    // it is skipped and nothing is saved.
                    if (i == shoutArray.length() - 1) {
                        UserPreferences.setLastShoutIdFromList(context, shoutArray.getJSONObject(shoutArray.length() - 1).getString("sid"));
                    }
                    Shout shout = new Shout();
                    shout.setId(_id);
                    shout.setUserId(user_id);
                    shout.setLikeCount(like);
                    shout.setHugCount(hug);
                    shout.setCommentCount(comment);
                    shout.setUser_nn(nn);
                    shout.setUser_pp_token(pToken);
                    shout.setIsRowUpdateNeeded(0);
                    shout.setGender_filter(genderFilter);
                    shout.setShout_type(type);
                    shout.setImageURL(ServerRequestHandler.getPictureLink(shout_token));
                    shout.setText(sDesc);
                    String shoutIdString = Long.toString(shout.getId());
                    // The post time is the id without its last four digits, e.g. sid
                    // "1234567890123" gives "123456789".
                    shout.setPostTime(shoutIdString.substring(0,shoutIdString.length()-4));
                    User shoutAuthor = new User();
                    shoutAuthor.setNickName(shout.getUser_nn());
                    shoutAuthor.setEmail(shout.getUserId());

                    if(TaskUtils.isLoggedInUserEmail(shoutAuthor.getEmail())){
                        shoutAuthor.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
                    }
                    else {
                        // create user if not exist else load the stored user information
                        if(DBRequestHandler.isFriendProfileInserted(shout.getUserId())){
                            // Stored values replace the nickname and picture token from the server
                            // response, so for a known friend the response's values are not used
                            // here.
                            shout.setUser_nn(DBRequestHandler.getFriendProfileNN(shout.getUserId()));
                            shoutAuthor.setNickName(shout.getUser_nn());
                            shout.setUser_pp_token(DBRequestHandler.getFriendProfilePToken(shout.getUserId()));
                        }
                        else{
                            // The new friend row takes the server's nickname and token, the
                            // literal string "null" as the fourth value, and the current system
                            // time.
                            DBRequestHandler.insertFriendProfile(shout.getUserId(), shout.getUser_nn(), shout.getUser_pp_token(), "null", TaskUtils.getCurrentSystemTime());
                        }
                        shoutAuthor.setPhotoToken(shout.getUser_pp_token());
                        shoutAuthor.setProfilePictureLink(ServerRequestHandler.getPictureLink(shout.getUser_pp_token()));
                    }

                    // setting users information to user object
                    shout.setUserProfile(shoutAuthor);
                    shout.setApprovalStatus(1);
                    shout.setIsLiked(false);
                    shout.setIsHugged(false);
                    shout.setIsRowUpdateNeeded(0);
                    shoutList.add(shout);
                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            // Runs on every path, so the handler gets whatever was parsed and the running flag is
            // always cleared. The handler receives the requested lastShoutId, not the one saved to
            // preferences above.
            asyncTaskResultHandler.processResult(shoutList, lastShoutId, forceRefresh,genderFilter);
            is_running=false;
        }
    }
}
