/*
 * Lets the user pick search filters: one of three gender buttons, a maximum distance and an age
 * range. Initial choices come from the search criteria map in UserPreferences, with fallback
 * defaults. Every button tap or slider move updates the gender, distanceValue, ageMinValue and
 * ageMaxValue strings along with their labels. Choosing the update menu item saves those strings
 * back to UserPreferences and sends a comma-separated filter to the listener given to
 * setFilterListener. Any menu item then goes back.
 */
package com.cylerex.fcsocial.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.extras.RangeSeekBar;
import com.cylerex.fcsocial.extras.RangeSeekBarAge;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import java.util.Map;

public class SearchCriteriaFragment extends FcsFragment implements View.OnClickListener {
    private final String TAG = SearchCriteriaFragment.class.getName();

    ImageButton genderBoy;
    ImageButton genderGirl;
    ImageButton genderBoth;
    RangeSeekBar<Integer> viewBarDistance;
    RangeSeekBarAge<Integer> viewBarAge;
    TextView distanceTextView;
    TextView ageTextView;
    String gender;
    String distanceValue;
    String ageMinValue;
    String ageMaxValue;
    private SearchFragment.SearchFilter filterListener;
    /**
     * With no stored gender, "both" is the selection shown.
     */
    Boolean selectBoy = false;
    Boolean selectGirl = false;
    Boolean selectBoth = true;


    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("search_criteria");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_criteria, container, false);
        setUpActionBar();
        initializeView(view);
        setFragmentName();

        return view;

    }

    @SuppressWarnings("unchecked")
    private void initializeView(View view) {
        genderBoy = view.findViewById(R.id.imageButtonBoy);
        genderBoy.setOnClickListener(this);

        genderGirl = view.findViewById(R.id.imageButtonGirl);
        genderGirl.setOnClickListener(this);

        genderBoth = view.findViewById(R.id.imageButtonBoth);
        genderBoth.setOnClickListener(this);

        // Runs after the three buttons are found, because setGenderSelection sets their images.
        intializeGenderSelection();

        viewBarDistance = view.findViewById(R.id.seekBarDistance);
        viewBarDistance.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                Log.d("minValue", "" + minValue);
                Log.d("maxValue", "" + maxValue);
                // Both sliders report to setUpAgeDistanceValue, which tells them apart by view id.
                setUpAgeDistanceValue(bar.getId(), minValue, maxValue);
            }
        });


        viewBarAge = view.findViewById(R.id.seekBarAge);
        viewBarAge.setOnRangeSeekBarChangeListener(new RangeSeekBarAge.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarAge<?> bar, Integer minValue, Integer maxValue) {
                Log.d("minValue", "" + minValue);
                Log.d("maxValue", "" + maxValue);
                setUpAgeDistanceValue(bar.getId(), minValue, maxValue);
            }
        });


        distanceTextView = view.findViewById(R.id.textViewDistanceResult);
        ageTextView = view.findViewById(R.id.textViewAgeResult);
        // The defaults (distance 100, ages 18 to 36) apply only to keys missing from the stored
        // criteria; a distance of 100 is shown as unlimited.
        setAgeNDistanceInitialValue(100, 18, 36);
    }


    private void intializeGenderSelection() {
        Map<String, ?> criteria_map = UserPreferences.getSearchCriteria(ownerActivity);
        String prefs_gender = "";
        if (criteria_map.containsKey("SEARCH_GENDER")) {
            prefs_gender = criteria_map.get("SEARCH_GENDER").toString();
        }
        // An empty stored value keeps the field defaults. A non-empty value other than M, F or B
        // clears all three flags, which leaves gender null.
        if (prefs_gender.length() > 0) {
            selectBoy = prefs_gender.equals("M") ? true : false;
            selectGirl = prefs_gender.equals("F") ? true : false;
            selectBoth = prefs_gender.equals("B") ? true : false;
        }
        setGenderSelection(selectBoy, selectGirl, selectBoth);
    }

    private void setAgeNDistanceInitialValue(int distDefaultValue, int ageMinDefaultValue, int ageMaxDefaultValue) {
        Map<String, ?> criteria_map = UserPreferences.getSearchCriteria(ownerActivity);
        String prefs_distance = "";
        String prefs_ageMin = "";
        String prefs_ageMax = "";

        if (criteria_map.containsKey("SEARCH_DISTANCE")) {
            prefs_distance = criteria_map.get("SEARCH_DISTANCE").toString();
        } else {
            prefs_distance = distDefaultValue + "";
        }
        if (criteria_map.containsKey("SEARCH_AGE_MIN")) {
            prefs_ageMin = criteria_map.get("SEARCH_AGE_MIN").toString();
        } else {
            prefs_ageMin = ageMinDefaultValue + "";
        }
        if (criteria_map.containsKey("SEARCH_AGE_Max")) {
            prefs_ageMax = criteria_map.get("SEARCH_AGE_Max").toString();
        } else {
            prefs_ageMax = ageMaxDefaultValue + "";
        }

        // Stored values must be integer strings, since Integer.parseInt throws on anything else.
        // The distance bar uses only its upper thumb.
        viewBarDistance.setSelectedMaxValue(Integer.parseInt(prefs_distance));
        viewBarAge.setSelectedMinValue(Integer.parseInt(prefs_ageMin));
        viewBarAge.setSelectedMaxValue(Integer.parseInt(prefs_ageMax));

        distanceValue = "" + prefs_distance;
        ageMinValue = "" + prefs_ageMin;
        ageMaxValue = "" + prefs_ageMax;

        // Labels are built from the bars' selected values, in the same form the change listener
        // uses.
        String temp = getDistanceValue(viewBarDistance.getSelectedMaxValue());
        distanceTextView.setText(temp);
        ageTextView.setText(String.valueOf(viewBarAge.getSelectedMinValue()) + " " + getString(R.string.to) + " "
                + String.valueOf(viewBarAge.getSelectedMaxValue()));
    }

    private void setGenderSelection(Boolean boy, Boolean girl, Boolean both) {
        selectBoy = boy;
        selectGirl = girl;
        selectBoth = both;
        genderBoy.setImageDrawable(boy ? getResources().getDrawable(R.drawable.ic_boy_selected) : getResources().getDrawable(R.drawable.ic_boy));
        genderGirl.setImageDrawable(selectGirl ? getResources().getDrawable(R.drawable.ic_girl_selected) : getResources().getDrawable(R.drawable.ic_girl));
        genderBoth.setImageDrawable(selectBoth ? getResources().getDrawable(R.drawable.ic_both_selected) : getResources().getDrawable(R.drawable.ic_both));
        // Picks the first set flag in the order boy, girl, both; with none set, gender is null.
        gender = selectBoy ? "M" : (selectGirl ? "F" :
                (selectBoth ? "B" : null));
    }

    protected void setUpAgeDistanceValue(int id, Integer minValue, Integer maxValue) {

        String distanceResult = "";
        switch (id) {
            case R.id.seekBarAge:
                // For example, 20 and 30 become 20, the to string and 30, joined by single spaces.
                distanceResult = minValue + " " + getString(R.string.to) + " " + maxValue;
                ageTextView.setText(distanceResult);
                ageMinValue = minValue.toString();
                ageMaxValue = maxValue.toString();
                break;
            case R.id.seekBarDistance:
                // Only the upper value counts: 45 shows "45km", while 100 shows the unlimited
                // string but is still stored as "100".
                distanceResult = getDistanceValue(maxValue);
                distanceTextView.setText(distanceResult);
                distanceValue = maxValue.toString();
                break;
            default:
                break;
        }

    }

    // Distances of 100 km and above are shown as unlimited
    private String getDistanceValue(Integer maxValue) {
        return maxValue < 100 ? maxValue + "km" : getString(R.string.unlimited_value);
    }


    private void setUpActionBar() {
        setHasOptionsMenu(true);
        // The support action bar is used without a null check, so the host activity must provide
        // one.
        ownerActivity.getSupportActionBar().setTitle(R.string.search_criteria_page_title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imageButtonBoy:
                selectBoy = true;
                selectGirl = false;
                selectBoth = false;
                break;
            case R.id.imageButtonGirl:
                selectBoy = false;
                selectGirl = true;
                selectBoth = false;
                break;
            case R.id.imageButtonBoth:
                selectBoy = false;
                selectGirl = false;
                selectBoth = true;
                break;
            default:
                break;
        }
        // Each button makes its gender the only selection; other ids leave the flags as they were
        // and just redraw.
        setGenderSelection(selectBoy, selectGirl, selectBoth);
    }


    private Boolean isSetResult() {
        // When the user gender lookup returns -1, no filter is built or saved.
        int gender_type = TaskUtils.get_logegdIn_user_gender(ownerActivity);
        if (gender_type == -1) {
            return false;
        }
        // Fails only when all four are null. setAgeNDistanceInitialValue always fills the three
        // number strings, so once the view is built this check passes.
        if (gender == null && distanceValue == null &&
                ageMaxValue == null && ageMinValue == null) {
            return false;
        }
        return true;

    }

    private void saveSearchParams() {
        String filter = "";
        if (isSetResult()) {
            int gender_type = TaskUtils.get_logegdIn_user_gender(ownerActivity);
            // Flips the user's gender code: 1 becomes 2 and any other value becomes 1. A user of 1
            // with ages 18 to 36 and distance 100 gives "2,18,36,100".
            gender_type = (gender_type == 1) ? 2 : 1;

            filter = gender_type + "," + ageMinValue + "," +
                    ageMaxValue + "," + distanceValue;
            // gender may be null here when no button flag is set.
            UserPreferences.saveSearchCriteria(ownerActivity, gender, distanceValue, ageMinValue, ageMaxValue);

        }
        // filter stays empty when isSetResult fails, so the listener is not called. filterListener
        // has no null check, so setFilterListener must run before the update action.
        if (TaskUtils.isNotEmpty(filter)) {
            filterListener.filterSearchResult(filter);
            // Sets the static first-load flag on SearchFragment after a new filter is sent.
            SearchFragment.is_firstLoad = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_me_update) {
            saveSearchParams();
        }
        // Every menu item, the update one included, leaves this screen; only the update item saves
        // first.
        ownerActivity.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.edit_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public void setFilterListener(SearchFragment.SearchFilter filterListener) {
        this.filterListener = filterListener;
    }


}
