/*
 * Shows visited profiles from the local database in a single-column RecyclerView and lets the user
 * trim that history from the options menu. Each onResume reads the rows on a background thread and
 * posts them to the main thread, where a fresh adapter is built over a fresh list. The clear
 * action deletes older rows in an AsyncTask, then reloads the same way. setAdapter decides whether
 * rows show full or blurred data each time it makes an adapter.
 */
package com.cylerex.fcsocial.visitedProfile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitedProfileFragment extends FcsFragment {

    private VisitedProfileListRecyclerAdapter adapter;
    private ArrayList<VisitedProfileItem> list;
    private RecyclerView recyclerView;

    public VisitedProfileFragment() {
        // Needed so that the framework calls onCreateOptionsMenu and routes the clear action to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setFragmentName();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_reg_user_search, container, false);

        // The list must exist before setAdapter, which hands this reference to the adapter.
        // setAdapter in turn must run before initializeView, which attaches that adapter to the
        // RecyclerView.
        list = new ArrayList<>();
        setAdapter();
        initializeView(view);
        setupActionBar(getResources().getString(R.string.visited_profile_page_title));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so profiles visited elsewhere appear without
        // an explicit refresh call.
        refreshFragmentView(null);
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        updateList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_vistited_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_clear) {

            new deleteOldViewedProfileAsync().execute();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("visited_profile_fragment");
    }

    private void setupActionBar(String title) {
        ownerActivity.getSupportActionBar().setTitle(title);
    }

    private void initializeView(View view) {
        GridLayoutManager gridLayoutManager;
        gridLayoutManager = new GridLayoutManager(ownerActivity, 1);
        // With one span and every item one span wide, the grid lays out as a single vertical
        // column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView = view.findViewById(R.id.friendsRecyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setAdapter() {
        boolean isSubscribed;
        // Subscription state matters only for a male logged-in user; for any other user the
        // adapter gets true and shows full data.
        if (TaskUtils.is_logegdIn_user_male(ownerActivity)) {
            isSubscribed = TaskUtils.isUserSubscribed(ownerActivity);
        } else {
            isSubscribed = true;
        }
        adapter = new VisitedProfileListRecyclerAdapter(ownerActivity, list, isSubscribed);
    }

    private void updateList() {
        try {
            // The Handler binds to the calling thread's Looper, so the posted block runs on the
            // main thread when updateList is called from onResume or onPostExecute.
            final Handler handler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<VisitedProfileItem> viewProfileList = DBRequestHandler.getAllViewedUserProfile();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            list = new ArrayList<>();
                            adapter.notifyDataSetChanged();
                            list.addAll(viewProfileList);
                            adapter.notifyDataSetChanged();
                            // setAdapter reads the list field, so it must run after the field
                            // points to the refilled list. The new adapter then replaces the old
                            // one, which still holds the cleared list.
                            setAdapter();
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class deleteOldViewedProfileAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Keep only the 5 most recent visited profiles
            DBRequestHandler.deleteViewedUserProfileExceptLatest(5);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread after the delete finishes, so the reload sees
            // the trimmed table.
            updateList();
        }
    }
}
