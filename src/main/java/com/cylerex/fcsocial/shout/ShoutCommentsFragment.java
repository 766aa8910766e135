/*
 * Shows one shout followed by its comments in a single RecyclerView and lets the user post a new
 * comment. The item list keeps the shout at index 0 and the comments after it, so the comment
 * count written to the local database is the list size minus one. Once the view is built, the
 * shout is drawn from the local database and a background task fetches the comments. When that
 * task finishes, the new comments are appended and the shout is reloaded, from the database if it
 * is there and otherwise from the server, which then caches it.
 */
package com.cylerex.fcsocial.shout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.AsyncTaskResultHandler;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.common.GetShoutDetailsTask;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json2.GetCommentResponse;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoutCommentsFragment extends FcsFragment implements View.OnClickListener {
    /**
     * A value below zero means no shout id was given, and getCommentsFromServer then does nothing.
     */
    long shoutId = -1;
    /**
     * Id of a comment to scroll to once comments load; any value not above zero means there is no
     * target.
     */
    long commentId = -1;

    RecyclerView recyclerViewComments;
    TextView tvNoCommentText;
    EmojiconEditText etCommentMessage;
    Button btnSend;
    CommentRecyclerAdapter adapter;
    List<Object> mRecyclerViewItems;

    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    /**
     * The comment id travels as a string and is stored only when non-empty, so onCreate can use
     * containsKey to tell whether a target comment was asked for.
     */
    public static FcsFragment newInstance(long shoutId, String commentId){
        Bundle bundle = new Bundle();
        bundle.putLong("ShoutId", shoutId);
        Log.d("ShoutCommentsFragment", "newInstance commentId=" + commentId);
        if(TaskUtils.isNotEmpty(commentId))
            bundle.putString("commentId", commentId);

        ShoutCommentsFragment shoutFragment = new ShoutCommentsFragment();
        shoutFragment.setArguments(bundle);
        return shoutFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            shoutId = args.getLong("ShoutId");
            if(args.containsKey("commentId")){
                // Long.parseLong throws NumberFormatException if the stored string is not a
                // decimal number.
                commentId = Long.parseLong(args.getString("commentId"));
            }
        }
        setHasOptionsMenu(true);
    }


    /**
     * Chooses the source by whether the local database already holds this shout: cached data
     * refreshes the header at once, otherwise a server fetch starts with a Shout carrying only the
     * id.
     */
    private void getShout(){
        DBRequestHandler.getShoutDetailById(shoutId);
        if(DBRequestHandler.isShoutDetailExistInDB(shoutId)){
            updateShoutFromLocalDb();
        }else{
            Shout shout = new Shout();
            shout.setId(shoutId);
            updateShoutFromServer(shout);
        }
    }

    /**
     * Replaces the placeholder at index 0, so initializeView must have filled the list first; a
     * null result leaves the header unchanged. Only a positive comment count hides the empty-list
     * text, and nothing here shows it again.
     */
    private void updateShoutFromLocalDb(){
        Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
        if (shout != null) {
            mRecyclerViewItems.set(0, shout);
            adapter.notifyDataSetChanged();
            try {
                if(shout.getCommentCount()>0)
                    tvNoCommentText.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void updateShoutFromServer(Shout shout){
        // On success the fetched shout is written to the database first and then read back, so the
        // header shows the cached copy.
        GetShoutDetailsTask task = new GetShoutDetailsTask(ownerActivity, 0, new AsyncTaskResultHandler() {
            @Override
            public void processResult(Object result, int result_code) {
                updateShoutToLocalDb((Shout) result);
                updateShoutFromLocalDb();
            }

            @Override
            public void processResult(List<?> list, String lastUpdatedTimeStamp, boolean sync, int result_code) {

            }

            @Override
            public void deletedShouts(List<String> mDeletedShoutIdList) {

            }

            @Override
            public void updateShoutType(List<String> mUpdateShoutTypeList) {

            }
        });
        task.execute(new Shout[]{shout});
    }

    private void updateShoutToLocalDb(Shout shout){
        DBRequestHandler.insertOrUpdateShout(shout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shout_comments, container, false);
        initializeView(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is refreshed from the database before any comments arrive, so a cached shout
        // appears while the comment request is still running.
        updateShoutFromLocalDb();
        getCommentsFromServer();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    private void getCommentsFromServer(){
        log("getCommentsFromServer 1");
        // No request is made without a valid shout id.
        if(shoutId < 0 ){
            return;
        }
        log("getCommentsFromServer 2");
        // An rId of 0 is passed through to the server request unchanged.
        new GetCommentTask(ownerActivity, shoutId, 0).execute();
    }

    @Override
    public void refreshFragmentView(Intent intent){
        super.refreshFragmentView(intent);
    }

    private void initializeView(View view){
        setPageTitle();

        recyclerViewComments = (RecyclerView)view.findViewById(R.id.recyclerViewComment);
        tvNoCommentText = (TextView)view.findViewById(R.id.tvNoCommentText);
        etCommentMessage = (EmojiconEditText)view.findViewById(R.id.editTextCommentMessage);
        btnSend = (Button)view.findViewById(R.id.btnCommentSend);

        // The first item is a placeholder for the shout itself; comments follow it
        mRecyclerViewItems = new ArrayList<>();
        mRecyclerViewItems.add(new Shout());

        adapter = new CommentRecyclerAdapter(ownerActivity, mRecyclerViewItems);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(ownerActivity);
        ((LinearLayoutManager) recyclerViewLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerViewComments.setHasFixedSize(false);
        recyclerViewComments.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewComments.setAdapter(adapter);

        btnSend.setOnClickListener(this);
    }

    private void setPageTitle(){
        ownerActivity.setTitle(getString(R.string.shout_post));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCommentSend:
                // The comment is submitted only when TaskUtils.canSendShoutComment allows it.
                if(TaskUtils.canSendShoutComment(ownerActivity, ownerActivity))
                    submitComment();
                break;
        }
    }

    /**
     * Appends every parsed comment from the response after whatever the list already holds, then
     * writes the new count to the database.
     */
    private void updateCommentListView(GetCommentResponse response) {
        JSONArray ja = response.getCommentlists();
        if(ja == null)
            return;

        if(ja.length() > 0){
            tvNoCommentText.setVisibility(View.GONE);
        }

        int toScrollPosition = 0;
        // Walks the array from its last element to its first, so the order is reversed on screen.
        // Example: with the shout at index 0 and three comments, i=2 lands at position 1, i=1 at 2
        // and i=0 at 3; if i=1 matches commentId, the list scrolls to position 2.
        for(int i=ja.length()-1;i>=0;i--) {
            try {
                JSONObject jsonObj = ja.getJSONObject(i);
                // A missing or wrongly typed field throws JSONException, which skips only this
                // comment.
                final Long rid = Long.parseLong(jsonObj.getString("rid"));
                final String message = jsonObj.getString("resp_text");
                jsonObj.getInt("resp_type");
                final long timeCreated = jsonObj.getLong("datecreated");
                final String userName = jsonObj.getString("nickname");
                final String imageToken = jsonObj.getString("imagetoken");
                final String email = jsonObj.getString("qrcode");
                final int likeCount = jsonObj.getInt("like_count");
                final int hugCount = jsonObj.getInt("hug_count");
                // The server marks the viewer's like and hug with 1; any other number reads as
                // false.
                boolean isLike = jsonObj.getInt("isLike") == 1;
                boolean isHug = jsonObj.getInt("isHug") == 1;

                User user = new User(email, userName, imageToken);
                Comment comment = new Comment(rid, user, message, timeCreated, likeCount, hugCount, isLike, isHug);
                Log.d("GetCommentResponse", "ShowComment: rid=" + rid + ", userName=" + userName + ", message=" + message
                + ", likeCount=" + likeCount + ", isLike=" + isLike + ", isHug=" + isHug);
                mRecyclerViewItems.add(comment);

                if(commentId > 0 && comment.commentId == commentId)
                    toScrollPosition = mRecyclerViewItems.size() - 1;

                log("toScrollPosition " + toScrollPosition + " , commentId=" + commentId + ", comment1.commentId=" + comment.commentId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            // Without a matching commentId, toScrollPosition stays 0 and the view scrolls to the
            // shout header.
            recyclerViewComments.scrollToPosition(toScrollPosition);
        }

        update_local_db_shout_comment_no();
    }

    private void update_local_db_shout_comment_no() {
        // Subtracting one leaves out the shout placeholder, so a list holding the shout and 4
        // comments stores a count of 4. The header is then reloaded so it shows the new count.
        DBRequestHandler.updateShoutCommentNo(shoutId, mRecyclerViewItems.size()-1);
        updateShoutFromLocalDb();
    }

    private void submitComment(){
        // Empty input is ignored before any network call or list change.
        if(TaskUtils.isEmpty(etCommentMessage.getText().toString())) {
            return;
        }
        tvNoCommentText.setVisibility(View.GONE);
        String commentMessage = TaskUtils.addSpaceBeforeNewLine(etCommentMessage.getText().toString());
        // The message is copied out before the box is cleared; the server request and the local
        // list both use this copy.
        etCommentMessage.setText("");
        ((MainPageActivity)ownerActivity).insertCommentLikeHugToServer(ownerActivity, shoutId + "", ResponseType.comment, commentMessage);

        User user = UserPreferences.LoggedInUserInfo.getUser(ownerActivity);
        // The email is set from the logged-in user's QR code, the same source server comments use
        // through their qrcode field.
        user.setEmail(LoggedInUser.getInstance().getUserQRCode());
        // The server result is not awaited: a local comment with id 1 and zero likes and hugs is
        // shown at once and the list scrolls to it.
        Comment comment = new Comment(1, user, commentMessage, TaskUtils.getCurrentSystemTime(), 0,
                0, false, false);
        mRecyclerViewItems.add(comment);
        adapter.notifyDataSetChanged();
        recyclerViewComments.scrollToPosition(mRecyclerViewItems.size() - 1);

        update_local_db_shout_comment_no();
    }

    @Override
    public void onDestroy() {
        // Sets the static flag on ShoutsFragment before the fragment is destroyed.
        ShoutsFragment.prevent_getShoutList_calling = true;
        super.onDestroy();
    }

    /**
     * Loads the comment list for one shout in doInBackground and hands the response to
     * onPostExecute, which updates this fragment's views.
     */
    class GetCommentTask extends CustomAsyncTask<String, Void, GetCommentResponse> {
        Context context;
        long shoutId;
        int rId;


        public GetCommentTask(Context _context, long shoutId, int rId) {
            super(_context, getResources().getString(R.string.loading), true);
            this.context = _context;
            this.shoutId = shoutId;
            this.rId = rId;
        }

        @Override
        protected GetCommentResponse doInBackground(String... arg0) {
            GetCommentResponse response = ChatRequestHandler.getComment(UserPreferences.getToken(context), shoutId, rId);
            return response;
        }

        @Override
        protected void onPostExecute(GetCommentResponse response) {
            super.onPostExecute(response);
            Log.d("GetCommentResponse " + response.getResult(), response.getJSON());
            // Only a result of 1 adds comments; the shout is reloaded whatever the result.
            if(response.getResult() == 1) {
                updateCommentListView(response);
            }
            getShout();
        }
    }

}
