/*
 * Shows the interests of one category as a multi-select list and writes the user's picks back into
 * the matching static JSON array on MeProfileEditFragment. initView reads the "type" and
 * "selectedID" extras, initListView maps the category to an id from 1 to 7, loads the saved
 * profile interests and binds an adapter to the shared static Interests.ITEMS list, and updateView
 * fills that list from a string array resource, marking entries that are already chosen. Tapping a
 * row toggles its flag. Back, or any menu item, rebuilds the category's array from the flagged
 * items.
 */
package com.cylerex.fcsocial.profile.me;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.ToolbarFcsActivity;
import com.cylerex.fcsocial.profile.adapters.InterestSelectionAdapter;
import com.cylerex.fcsocial.profile.commons.Interests;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestSelectionActivity extends ToolbarFcsActivity {

    /**
     * These strings must equal the "type" extra exactly, and because they are final with literal
     * values they can serve as the case labels in updateView.
     */
    private final String TYPE_FOOD = "Food";
    private final String TYPE_MUSIC = "Music";
    private final String TYPE_MOVIE = "Movie";
    private final String TYPE_DRAMA = "TV Drama";
    private final String TYPE_BOOKS = "Books";
    private final String TYPE_SPORTS = "Sports";
    private final String TYPE_HOBBIES = "Hobbies";

    private final String TAG = InterestSelectionActivity.class.getName();


    ListView listView;
    InterestSelectionAdapter adapter;
    /**
     * Static, so every instance shares it, and each initView overwrites it.
     */
    private static String interestCategory;
    /**
     * Comma-separated numeric ids from the "selectedID" extra; when non-empty they take priority
     * over the saved profile.
     */
    private String selected = "";
    private JSONArray currentInterestList;
    private int interestTypeId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interest_selection);
        // initListView and updateView call equals and switch on this value, so the "type" extra
        // must be present.
        interestCategory = getIntent().getStringExtra("type");
        selected = getIntent().getStringExtra("selectedID");
        // initListView must run first, because updateView uses the adapter, currentInterestList
        // and interestTypeId that it sets.
        initListView();
        updateView();
    }

    private void initListView() {
        try {
            // If the profile is missing, the catch leaves currentInterestList null, and
            // isItemSelected then treats nothing as saved.
            String currentObj = UserPreferences.LoggedInUserInfo.getUserProfile(this).getInterestlist();
            currentInterestList = TaskUtils.loadInterest(this, currentObj);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Category id for the saved JSON and for onBackPressed, e.g. "Food" gives 3; any unmatched
        // string gives 0.
        if (interestCategory.equals(TYPE_MOVIE))
            interestTypeId = 1;
        else if (interestCategory.equals(TYPE_MUSIC))
            interestTypeId = 2;
        else if (interestCategory.equals(TYPE_FOOD))
            interestTypeId = 3;
        else if (interestCategory.equals(TYPE_DRAMA))
            interestTypeId = 4;
        else if (interestCategory.equals(TYPE_BOOKS))
            interestTypeId = 5;
        else if (interestCategory.equals(TYPE_SPORTS))
            interestTypeId = 6;
        else if (interestCategory.equals(TYPE_HOBBIES))
            interestTypeId = 7;
        else
            interestTypeId = 0;
        // Interests.ITEMS is static and may still hold items from an earlier screen, so it is
        // emptied before the adapter wraps it.
        Interests.ITEMS.clear();
        // The adapter holds this same list, so later addItem calls appear after
        // notifyDataSetChanged.
        adapter = new InterestSelectionAdapter(InterestSelectionActivity.this, Interests.ITEMS);
        listView = (ListView) findViewById(R.id.listViewInterestList);
        // Each item's own flag records the selection; the toggle in onItemClick sets it, and the
        // ListView's checked state is not read.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Interests.ITEMS directly, and onBackPressed reads the flag
                // flipped here.
                Interests.ITEMS.get(i).setSelected(!Interests.ITEMS.get(i).isSelected());
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void updateToolBarTitle() {
        // Without a category the toolbar keeps its default title.
        if (TaskUtils.isNotEmpty(interestCategory)) {
            getSupportActionBar().setTitle(getStringTitle(interestCategory));
        }
    }

    private int getStringTitle(String interestCategory) {
        // Unmatched categories fall back to the movie title.
        int stringTitle = R.string.movie;
        if (interestCategory.equals(TYPE_MOVIE))
            stringTitle = R.string.movie;
        else if (interestCategory.equals(TYPE_MUSIC))
            stringTitle = R.string.music;
        else if (interestCategory.equals(TYPE_FOOD))
            stringTitle = R.string.food;
        else if (interestCategory.equals(TYPE_DRAMA))
            stringTitle = R.string.drama;
        else if (interestCategory.equals(TYPE_BOOKS))
            stringTitle = R.string.books;
        else if (interestCategory.equals(TYPE_SPORTS))
            stringTitle = R.string.sport;
        else if (interestCategory.equals(TYPE_HOBBIES))
            stringTitle = R.string.hobbie;
        return stringTitle;
    }

    private void updateView() {
        Interests.ITEMS.clear();
        // Starts empty, so an unknown category yields an empty list.
        String item[] = new String[0];
        switch (interestCategory) {
            case TYPE_MOVIE:
                item = getResources().getStringArray(R.array.movie);
                break;
            case TYPE_MUSIC:
                item = getResources().getStringArray(R.array.music);
                break;
            case TYPE_FOOD:
                item = getResources().getStringArray(R.array.food);
                break;
            case TYPE_DRAMA:
                item = getResources().getStringArray(R.array.tvDrama);
                break;
            case TYPE_BOOKS:
                item = getResources().getStringArray(R.array.book);
                break;
            case TYPE_SPORTS:
                item = getResources().getStringArray(R.array.sport);
                break;
            case TYPE_HOBBIES:
                item = getResources().getStringArray(R.array.hobby);
                break;
        }

        // each entry is "id#name"
        for (int i = 0; i < item.length; i++) {
            // "12#Pizza" gives id "12" and name "Pizza"; an entry with no "#" throws at index 1.
            String[] tempItemList = item[i].split("#");
            Boolean isSelected = isItemSelected(tempItemList[0]);
            Interests.addItem(tempItemList[1], tempItemList[0], isSelected);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isItemSelected(String id) {
        // Explicit ids from the caller win; the saved profile is consulted only when none were
        // passed.
        if (selected != null && selected.length() > 0) {
            String[] items = selected.split(",");
            Boolean flag = false;
            for (int i = 0; i < items.length; ++i) {
                // Compared as integers, so "05" matches "5"; a non-numeric entry throws
                // NumberFormatException.
                if (Integer.valueOf(items[i]).intValue() == Integer.valueOf(id).intValue()) {
                    flag = true;
                    break;
                }
            }
            return flag;
        } else {
            if (currentInterestList == null)
                return false;
            try {
                for (int j = 0; j < currentInterestList.length(); j++) {
                    // Both ids must match, so the same name id in another category, e.g.
                    // interestid 2 while on Food (3), is not counted.
                    if (currentInterestList.getJSONObject(j).getInt("interestid") == (interestTypeId) && currentInterestList.getJSONObject(j).getInt("interestnameid") == Integer.valueOf(id)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The rest of the method still runs after the superclass call returns.
        super.onBackPressed();
        // The category's array is replaced rather than appended to, so deselected items drop out;
        // id 0 resets no array.
        switch (interestTypeId) {
            case 1:
                MeProfileEditFragment.jsonArMovieList = new JSONArray();
                break;
            case 2:
                MeProfileEditFragment.jsonArMusicList = new JSONArray();
                break;
            case 3:
                MeProfileEditFragment.jsonArFoodList = new JSONArray();
                break;
            case 4:
                MeProfileEditFragment.jsonArDramaList = new JSONArray();
                break;
            case 5:
                MeProfileEditFragment.jsonArBooksList = new JSONArray();
                break;
            case 6:
                MeProfileEditFragment.jsonArSportsList = new JSONArray();
                break;
            case 7:
                MeProfileEditFragment.jsonArHobbiesList = new JSONArray();
                break;
        }
        // Each flagged item becomes {"interestnameid": its id, "interestid": category id}, e.g.
        // item 12 on Food gives interestid 3.
        for (int itemIndex = 0; itemIndex < Interests.ITEMS.size(); ++itemIndex) {
            if (Interests.ITEMS.get(itemIndex).isSelected()) {

                try {
                    JSONObject interestPick = new JSONObject();
                    interestPick.put("interestnameid", Interests.ITEMS.get(itemIndex).getId());
                    interestPick.put("interestid", interestTypeId);
                    // With interestTypeId 0 no array matches, so the built object is discarded.
                    switch (interestTypeId) {
                        case 1:
                            MeProfileEditFragment.jsonArMovieList.put(interestPick);
                            break;
                        case 2:
                            MeProfileEditFragment.jsonArMusicList.put(interestPick);
                            break;
                        case 3:
                            MeProfileEditFragment.jsonArFoodList.put(interestPick);
                            break;
                        case 4:
                            MeProfileEditFragment.jsonArDramaList.put(interestPick);
                            break;
                        case 5:
                            MeProfileEditFragment.jsonArBooksList.put(interestPick);
                            break;
                        case 6:
                            MeProfileEditFragment.jsonArSportsList.put(interestPick);
                            break;
                        case 7:
                            MeProfileEditFragment.jsonArHobbiesList.put(interestPick);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Logs the movie array length whatever the category; the catch stops an exception here
            // from escaping the back handling.
            Log.d(TAG, "InterestSelectionList before jsonArMovieList.length() = " + MeProfileEditFragment.jsonArMovieList.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.interest_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, commits the selection through onBackPressed.
        onBackPressed();
        return true;
    }
}
