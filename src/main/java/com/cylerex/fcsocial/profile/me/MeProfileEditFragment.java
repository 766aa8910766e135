/*
 * Builds the screen for editing the logged-in user's own profile: nickname, gender, who they are
 * interested in, about-me text and seven interest categories. The screen is filled from the cached
 * profile and the edits are sent to the server. onCreateView reads the cached profile and sorts
 * its interest list into seven public static JSONArrays, one per category, keyed by interestid 1
 * to 7. It then inflates the rows into a LinearLayout. Tapping a category row opens
 * InterestSelectionActivity with that category's chosen ids. Saving, from the update action or
 * home/up, merges the seven arrays back into one list, builds a User, checks the nickname and runs
 * updateMeInfoTask, which tells the registered ProfileUpdateListener and leaves the screen when
 * the server answers "1".
 */
package com.cylerex.fcsocial.profile.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.profile.commons.ProfileUpdateListener;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.GetUserProfileResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeProfileEditFragment extends FcsFragment {
    private final static String TAG = "MeProfileEditFragment";
    /**
     * These type strings are the intent "type" extra, the case labels in getHobbyTitle, and,
     * lowercased with spaces turned into underscores, the keys for drawable and colour lookup ("TV
     * Drama" becomes "tv_drama"). They must stay final with constant values, because a switch case
     * label needs a compile-time constant.
     */
    private final String TYPE_FOOD = "Food";
    private final String TYPE_MUSIC = "Music";
    private final String TYPE_MOVIE = "Movie";
    private final String TYPE_DRAMA = "TV Drama";
    private final String TYPE_BOOKS = "Books";
    private final String TYPE_SPORTS = "Sports";
    private final String TYPE_HOBBIES = "Hobbies";

    /**
     * Cached profile of the logged-in user, read in initializeValueFromJson; it may be null, and
     * that case is caught there.
     */
    GetUserProfileResponse response;
    /**
     * Starting values for the edit rows. If loading the profile throws, the fields not yet
     * assigned keep their current values, which on a new fragment are null or 0.
     */
    private String name;
    private String gender;
    private int interestIn;
    private String aboutMe;
    private JSONArray currentInterestList;

    /**
     * Assigned while the rows are built in onCreateView; updateInfoToServer reads all four, so a
     * save can only run after the view exists.
     */
    EditText edName,edAboutMe;
    Spinner spGender,spInterestIn;

    private ProfileUpdateListener profileUpdateListener;

    /**
     * One array per category, each holding objects of the form {interestnameid, interestid}.
     * Because they are static, they belong to the class rather than to this instance, are rebuilt
     * on every onCreateView, and are read through the class name by the click handlers and by
     * setSelectedInterestListTo.
     */
    public static JSONArray jsonArMovieList;
    public static JSONArray jsonArMusicList;
    public static JSONArray jsonArFoodList;
    public static JSONArray jsonArDramaList;
    public static JSONArray jsonArBooksList;
    public static JSONArray jsonArSportsList;
    public static JSONArray jsonArHobbiesList;
    /**
     * Set to the merged list on each save, and to an empty array by onResume when the per-category
     * arrays have not been built yet.
     */
    public static JSONArray jsonArrayInterestList;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MeProfileEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void setFragmentName() {
        // Reports this screen's key to the host activity through activityCallbacks, which comes
        // from FcsFragment; onCreateView calls it last.
        activityCallbacks.onFragmentSelected("me_profile_edit");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Colour resources in category order: movie, music, food, drama, books, sports, hobbies. This
     * is the same order as interestid 1 to 7 in setInterestLists. getColorIdFromResource returns
     * these entries by index.
     */
    int[] colorArray = new int[]{
            R.color.movie_icon,
            R.color.music_icon,
            R.color.food_icon,
            R.color.drama_icon,
            R.color.books_icon,
            R.color.sports_icon,
            R.color.hobbie_icon
    };

    /**
     * The order of steps matters: initializeValueFromJson must run first, because the row builders
     * read name, gender, interestIn and aboutMe, and the interest arrays must exist before a save
     * reads them. setUpActionBar turns on the options menu that triggers saving.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("MeProfileEditFragment onCreateView");

        initializeValueFromJson();

        View rootView = inflater.inflate(R.layout.fragment_me_profile_edit, container, false);
        setUpActionBar();
        addViewsToContainerView((LinearLayout) getContainerView(rootView));
        setFragmentName();
        return rootView;
    }

    /**
     * Loads the cached profile into the fields. TaskUtils.loadInterest turns the profile's
     * interest list into a JSONArray. Any exception, such as a null profile, is logged and
     * swallowed, so the screen still opens with empty or default values.
     */
    private void initializeValueFromJson() {
        response = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);

        try {
            name = response.getNickname();
            gender = response.getGender();
            interestIn = response.getInterestin();
            aboutMe = response.getAboutme();
            currentInterestList = TaskUtils.loadInterest(ownerActivity,response.getInterestlist());
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Called outside the try so the seven arrays are always reset, even when loading failed
        // and currentInterestList is null.
        setInterestLists(currentInterestList);
    }

    /**
     * Splits the flat interest list into the seven static arrays. Each entry is copied into a new
     * object that holds only interestnameid and interestid. For example, an entry {interestid: 2,
     * interestnameid: 15, …} becomes {interestnameid: 15, interestid: 2} in jsonArMusicList. Ids
     * outside 1 to 7 are dropped. A null list throws NullPointerException at length(), which is
     * caught and leaves all seven arrays empty. A JSONException, such as an entry without
     * interestid, stops the loop, so any later entries are not sorted.
     */
    private void setInterestLists(JSONArray currentInterestList) {

        jsonArMovieList = new JSONArray();
        jsonArMusicList = new JSONArray();
        jsonArFoodList = new JSONArray();
        jsonArDramaList = new JSONArray();
        jsonArBooksList = new JSONArray();
        jsonArSportsList = new JSONArray();
        jsonArHobbiesList = new JSONArray();

        try
        {
            for(int i=0; i<currentInterestList.length(); i++)
            {
                // org.json marks JSON null with the JSONObject.NULL sentinel, so a reference
                // comparison is enough to skip null entries.
                if(currentInterestList.get(i) != JSONObject.NULL) {
                    JSONObject jsonObject = currentInterestList.getJSONObject(i);
                    int interestId = jsonObject.getInt("interestid");
                    JSONObject jsonObject2 = new JSONObject();
                    // get() keeps interestnameid in whatever type it arrived as; the click
                    // handlers later read it with getString, which converts numbers to text.
                    jsonObject2.put("interestnameid", jsonObject.get("interestnameid") );
                    jsonObject2.put("interestid", interestId);

                    switch (interestId) {
                        case 1:
                            jsonArMovieList.put(jsonObject2);
                            break;
                        case 2:
                            jsonArMusicList.put(jsonObject2);
                            break;
                        case 3:
                            jsonArFoodList.put(jsonObject2);
                            break;
                        case 4:
                            jsonArDramaList.put(jsonObject2);
                            break;
                        case 5:
                            jsonArBooksList.put(jsonObject2);
                            break;
                        case 6:
                            jsonArSportsList.put(jsonObject2);
                            break;
                        case 7:
                            jsonArHobbiesList.put(jsonObject2);
                            break;

                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        Log.d(TAG, "setInterestLists after jsonArMovieList.length() = " + jsonArMovieList.length() );
    }

    /**
     * Only logs the seven arrays when they exist. While jsonArMovieList is still null it resets
     * jsonArrayInterestList to an empty array instead.
     */
    @Override
    public void onResume() {

        if(jsonArMovieList != null) {
            Log.d("jsonAr MovieList ", jsonArMovieList.toString());
            Log.d("jsonAr MusicList ", jsonArMusicList.toString());
            Log.d("jsonAr FoodList ", jsonArFoodList.toString());
            Log.d("jsonAr DramaList ", jsonArDramaList.toString());
            Log.d("jsonAr BooksList ", jsonArBooksList.toString());
            Log.d("jsonAr SportsList ", jsonArSportsList.toString());
            Log.d("jsonAr HobbiesList ", jsonArHobbiesList.toString());


        }else{
            jsonArrayInterestList = new JSONArray();
        }

        super.onResume();
    }

    /**
     * Adds the rows in a fixed visual order, with a separator after most rows. The gender and
     * interest-in rows are built but hidden (GONE); they must still be built because
     * updateInfoToServer reads their spinners.
     */
    private void addViewsToContainerView(LinearLayout containerView) {
        LayoutInflater inflater = LayoutInflater.from(ownerActivity);
        containerView.addView(getEditNameView(inflater));
        containerView.addView(getHorizontalLineView(inflater));
        containerView.addView(getGenderSelectionView(inflater));
        containerView.addView(getInterestInView(inflater));
        containerView.addView(getHorizontalLineView(inflater));
        containerView.addView(getAboutMeView(inflater));
        containerView.addView(getHorizontalLineView(inflater));

        // Each category row gets its click listener before it is added. The listener reads the
        // static array when tapped, not when built, so it sees any later change to that array.
        View movieView = getInterestSelectionView(inflater,TYPE_MOVIE);
        registerClickListenerForMovie(movieView);
        containerView.addView(movieView);
        containerView.addView(getHorizontalLineView(inflater));

        View musicView = getInterestSelectionView(inflater, TYPE_MUSIC);
        registerClickListenerForMusic(musicView);
        containerView.addView(musicView);
        containerView.addView(getHorizontalLineView(inflater));

        View foodView = getInterestSelectionView(inflater, TYPE_FOOD);
        registerClickListenerForFood(foodView);
        containerView.addView(foodView);
        containerView.addView(getHorizontalLineView(inflater));

        View dramaView = getInterestSelectionView(inflater,TYPE_DRAMA);
        registerClickListenerForDrama(dramaView);
        containerView.addView(dramaView);
        containerView.addView(getHorizontalLineView(inflater));

        View bookView = getInterestSelectionView(inflater, TYPE_BOOKS);
        registerClickListenerForBook(bookView);
        containerView.addView(bookView);
        containerView.addView(getHorizontalLineView(inflater));

        View sportView = getInterestSelectionView(inflater, TYPE_SPORTS );
        registerClickListenerForSport(sportView);
        containerView.addView(sportView);
        containerView.addView(getHorizontalLineView(inflater));

        View hobieView = getInterestSelectionView(inflater, TYPE_HOBBIES );
        registerClickListenerForHobie(hobieView);
        containerView.addView(hobieView);
        containerView.addView(getHorizontalLineView(inflater));


    }

    /**
     * When tapped, joins the interestnameid of every entry in jsonArMovieList, each followed by a
     * comma (ids 3 and 8 give "3,8,"; an empty array gives ""). It passes this string as
     * "selectedID" together with "type" = TYPE_MOVIE. The other six handlers follow the same steps
     * with their own array and type.
     */
    private void registerClickListenerForMovie(View movieView) {
        movieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArMovieList.length();i++)
                {
                    try {
                        // An entry whose interestnameid cannot be read is logged and left out, so
                        // the string holds only the readable ids.
                        idString = idString + MeProfileEditFragment.jsonArMovieList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_MOVIE);

                // Plain startActivity, so no result comes back to this fragment through
                // onActivityResult.
                startActivity(intent);
            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArMusicList and sends TYPE_MUSIC.
     */
    private void registerClickListenerForMusic(View musicView) {
        musicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArMusicList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArMusicList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_MUSIC);

                startActivity(intent);
            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArFoodList and sends TYPE_FOOD.
     */
    private void registerClickListenerForFood(View foodView) {
        foodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArFoodList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArFoodList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_FOOD);
                startActivity(intent);
            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArDramaList and sends TYPE_DRAMA ("TV Drama",
     * space included).
     */
    private void registerClickListenerForDrama(View dramaView) {
        dramaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArDramaList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArDramaList.getJSONObject(i).getString("interestnameid") + ",";

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_DRAMA);

                startActivity(intent);
            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArBooksList and sends TYPE_BOOKS.
     */
    private void registerClickListenerForBook(View bookView) {
        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArBooksList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArBooksList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_BOOKS);
                startActivity(intent);            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArSportsList and sends TYPE_SPORTS.
     */
    private void registerClickListenerForSport(View sportView) {
        sportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArSportsList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArSportsList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_SPORTS);

                startActivity(intent);
            }
        });
    }

    /**
     * Same as the movie handler, but it reads jsonArHobbiesList and sends TYPE_HOBBIES.
     */
    private void registerClickListenerForHobie(View hobieView) {
        hobieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ownerActivity, com.cylerex.fcsocial.profile.me.InterestSelectionActivity.class);

                String idString = "";

                for(int i = 0; i< MeProfileEditFragment.jsonArHobbiesList.length();i++)
                {
                    try {
                        idString = idString + MeProfileEditFragment.jsonArHobbiesList.getJSONObject(i).getString("interestnameid") + ",";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("selectedID",idString);
                intent.putExtra("type",TYPE_HOBBIES);

                startActivity(intent);

            }
        });
    }




    /**
     * Inflated with a null parent, so the layout_ attributes on the XML root are not applied; the
     * container gives it default parameters when it is added.
     */
    private View getHorizontalLineView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.horizontal_line, null);
    }

    /**
     * Builds one category row. The type is normalised once per lookup: "TV Drama" becomes
     * "tv_drama", so the icon is looked up as the drawable "tv_drama_transparent" and the colour
     * through getColorIdFromResource("tv_drama").
     */
    private View getInterestSelectionView(LayoutInflater inflater, String type) {
        View rootView = inflater.inflate(R.layout.profile_edit_list_view_row_4, null);

        TextView txtTitle = (TextView) rootView.findViewById(R.id.hobbyTitleText);
        txtTitle.setText(getHobbyTitle(type));

        // change color and size
        txtTitle.setTextColor(getResources().getColor(R.color.font_color_grey));
        // With no unit given, setTextSize takes the size in scaled pixels (sp).
        txtTitle.setTextSize(20);

        // A new category needs a drawable named "<normalised type>_transparent"; getIdentifier
        // returns 0 when no drawable has that name.
        int imageResourceId = getResourceIdFromString(type.toLowerCase().replace(' ', '_') + "_" + "transparent");
        Log.d("type ", type.toLowerCase().replace(' ', '_'));
        ((ImageView) rootView.findViewById(R.id.hobbyIcon)).setImageResource(imageResourceId);

        // get color based on type
        int colorId = getColorIdFromResource(type.toLowerCase().replace(' ', '_'));
        Log.d("type colorId =" + colorId, " type= " + type.toLowerCase().replace(' ', '_'));

        ((FrameLayout)rootView.findViewById(R.id.iconBackgroundHolder)).getBackground().setColorFilter(
                getResources().getColor(colorId > 0 ? colorId : R.color.green), PorterDuff.Mode.SRC_OVER);

        return rootView;
    }

    /**
     * A String switch compares with equals(), so only the exact TYPE_ values match; any other
     * string gives an empty title.
     */
    private String getHobbyTitle(String type) {
        switch (type){
            case TYPE_MOVIE : return getString(R.string.movie);
            case TYPE_MUSIC : return getString(R.string.music);
            case TYPE_FOOD : return getString(R.string.food);
            case TYPE_DRAMA : return getString(R.string.drama);
            case TYPE_BOOKS : return getString(R.string.books);
            case TYPE_SPORTS : return getString(R.string.sport);
            case TYPE_HOBBIES : return getString(R.string.hobbie);
            default: return "";
        }
    }

    /**
     * Looks up a drawable id by name at runtime in the app's own package.
     */
    private int getResourceIdFromString(String imageResourceId){
        return ownerActivity.getResources().getIdentifier(imageResourceId, "drawable",ownerActivity.getPackageName());
    }

    /**
     * Expects the normalised key ("tv_drama", not "TV Drama"). An unknown key returns the movie
     * colour, colorArray[0].
     */
    private int getColorIdFromResource(String type) {

        if(type.equals("movie")){
            return colorArray[0];

        }else if(type.equals("music")){
            return colorArray[1];

        }else if(type.equals("food")){
            return colorArray[2];

        }else if(type.equals("tv_drama")){
            return colorArray[3];

        }else if(type.equals("books")){
            return colorArray[4];

        }else if(type.equals("sports")){
            return colorArray[5];

        }else if(type.equals("hobbies")){
            return colorArray[6];
        }
        return colorArray[0];
    }

    /**
     * The about-me row. The hint is set only when there is no stored text.
     */
    private View getAboutMeView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.profile_edit_list_view_row_3, null);
        ((ImageView) rootView.findViewById(R.id.aboutMeIcon)).setImageResource(R.drawable.about_transparent);
        ((FrameLayout)rootView.findViewById(R.id.iconBackgroundHolder)).getBackground().setColorFilter(
                getResources().getColor(R.color.about), PorterDuff.Mode.SRC_OVER);

        edAboutMe = (EditText) rootView.findViewById(R.id.editTextAboutMe);
        final TextView ab_count = (TextView) rootView.findViewById(R.id.about_me_counter);

        if(aboutMe == null || aboutMe.length() == 0) {
            edAboutMe.setHint(getString(R.string.about_me_default));
        }
        edAboutMe.setText(aboutMe);

        // The watcher is added after setText, so filling in the stored text does not update the
        // counter; it first changes on the user's first edit. The "/100" only labels the count:
        // this code does not limit the length.
        edAboutMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // show the typed character count out of 100
                ab_count.setText(Integer.toString(edAboutMe.getText().toString().length()) + "/100");

            }
        });


        return rootView;
    }

    /**
     * Maps the stored value to a spinner position: 1 gives 0 (boy), 2 gives 1 (girl), any other
     * positive value gives 2 (both). A value of 0 or less leaves the default position 0. On save
     * the position plus one is sent, so a stored 3 goes out unchanged, but a stored 5 would be
     * saved as 3.
     */
    private View getInterestInView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.profile_edit_list_view_row_2, null);
        ((ImageView) rootView.findViewById(R.id.selectionIcon)).setImageResource(R.drawable.interested_transparent);
        ((FrameLayout)rootView.findViewById(R.id.iconBackgroundHolder)).getBackground().setColorFilter(
                getResources().getColor(R.color.interested_in), PorterDuff.Mode.SRC_OVER);
        spInterestIn = (Spinner) rootView.findViewById(R.id.selectionSpinner);
        spInterestIn.setAdapter(getInterestArrayAdapter());
        if(interestIn > 0) {
            spInterestIn.setSelection(interestIn == 1 ? 0 : interestIn == 2 ? 1 : 2);
        }
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * The entry order boy, girl, both must match the position mapping in getInterestInView and the
     * +1 in updateInfoToServer.
     */
    private ArrayAdapter getInterestArrayAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ownerActivity, R.layout.spinner_row);
        adapter.add(getString(R.string.boy));
        adapter.add(getString(R.string.girl));
        adapter.add(getString(R.string.both));
        return adapter;
    }

    /**
     * "F" selects female (0) and any other non-null value selects male (1); a null gender leaves
     * the default position 0. On save, position 0 is sent as "F" and any other position as "M".
     */
    private View getGenderSelectionView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.profile_edit_list_view_row_2, null);
        spGender = (Spinner) rootView.findViewById(R.id.selectionSpinner);
        spGender.setAdapter(getGenderArrayAdapter());
        if(gender != null) {
            spGender.setSelection(gender.equals("F") ? 0 : 1);
        }
        ((ImageView) rootView.findViewById(R.id.selectionIcon)).setImageResource(R.drawable.gender_interests);
        ((FrameLayout)rootView.findViewById(R.id.iconBackgroundHolder)).getBackground().setColorFilter(
                getResources().getColor(R.color.green), PorterDuff.Mode.SRC_OVER);
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * The order female then male must match the "F" mapping used here and in updateInfoToServer.
     */
    private ArrayAdapter<String> getGenderArrayAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ownerActivity, R.layout.spinner_row);
        adapter.add(getString(R.string.female));
        adapter.add(getString(R.string.male));
        return adapter;
    }

    private View getEditNameView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.profile_edit_list_view_row_1, null);
        ((ImageView) rootView.findViewById(R.id.editNameIcon)).setImageResource(R.drawable.nickname_transparent);
        ((FrameLayout)rootView.findViewById(R.id.iconBackgroundHolder)).getBackground().setColorFilter(
                getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_OVER);
        edName = ((EditText) rootView.findViewById(R.id.editTextEdit));
        edName.setText(name);


        // change color and size
        edName.setTextSize(20);
        edName.setTextColor(getResources().getColor(R.color.font_color_grey));

        return rootView;
    }

    /**
     * The inflated layout's LinearLayout that the rows are added to; addViewsToContainerView casts
     * it to LinearLayout.
     */
    private View getContainerView(View rootView) {
        return rootView.findViewById(R.id.fragmentMeProfileEditLayout);
    }

    private void setUpActionBar() {
        // Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the screen could not save.
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().setTitle(R.string.me_edit_profile_title);
    }

    /**
     * update info to server
     *
     */
    private void updateInfoToServer() {

        // The same array object is stored in jsonArrayInterestList and given to User, so both
        // refer to the merged list of this save.
        final JSONArray arrInterestList = new JSONArray();
        jsonArrayInterestList = arrInterestList;

        setSelectedInterestListTo(arrInterestList);

        Log.d(TAG, "edName " + edName.getText());
        Log.d(TAG, "spGender " + spGender.getSelectedItemPosition());
        Log.d(TAG, "spInterestIn " + spInterestIn.getSelectedItemPosition());
        Log.d(TAG, "edAboutMe " + edAboutMe.getText());
        Log.d(TAG, "jsonArMovieList " + jsonArrayInterestList.toString());

        // The trimmed value is what goes into User, but validateUserInput checks the untrimmed
        // text in edName again.
        String nickname = TaskUtils.customTrim(edName.getText().toString());
        String strGender = spGender.getSelectedItemPosition() == 0 ? "F" : "M";
        String strAboutMe = edAboutMe.getText().toString();
        // Turns the spinner position into the stored code: 0 gives 1 (boy), 1 gives 2 (girl), 2
        // gives 3 (both).
        int positionOfInterest = spInterestIn.getSelectedItemPosition() + 1;

        Log.d(TAG," UserPreferences.getEmail= " + UserPreferences.getEmail(ownerActivity));

        User user = new User(
                nickname,
                UserPreferences.getEmail(ownerActivity),
                strGender,
                positionOfInterest,
                strAboutMe,
                arrInterestList);

        // The request is sent only if validation passes; otherwise an alert is shown and nothing
        // is sent.
        validateUserInput(user);
    }

    /**
     * Rejects a nickname that is empty, shorter than 2 characters or only whitespace, showing the
     * minimum-length alert. For example, "a" fails on length, and "  " passes the length check but
     * fails on trim. Otherwise it checks isValidInput and then starts updateMeInfoTask.
     */
    private void validateUserInput(User user) {
        String nickname = edName.getText().toString();

        if (TaskUtils.isEmpty(nickname) || nickname.length() < 2 || nickname.trim().length() == 0){

            ViewUtils.alertUser(getActivity(), getResources().getString(R.string.nickname_minimum_3_chracter));
            return;

        }else if(!isValidInput(nickname)){
            alertUser();
            return;

        }else{
            new updateMeInfoTask(ownerActivity, user).execute();
        }
    }

    /**
     * Alert user any of the edit text field is empty
     */
    private void alertUser() {
        ViewUtils.alertUser(getActivity(), getResources().getString(R.string.please_key_in_all_information));
    }


    /**
     * True when TaskUtils.isEmpty reports the nickname is not empty.
     */
    private boolean isValidInput(String nickname) {
        return !(TaskUtils.isEmpty(nickname));
    }

    /**
     * Appends every entry of the seven arrays to jsArr in category order, movie first and hobbies
     * last. For example, two movie entries and one food entry give three entries with the movies
     * first. The entries are added as references, not copies.
     */
    private void setSelectedInterestListTo(JSONArray jsArr) {
        Log.d(TAG, "updateInfoToServer jsonArMovieList.length() = " + jsonArMovieList.length()  );
        if( jsonArMovieList.length() > 0 ){
            for(int i = 0; i< jsonArMovieList.length(); i++)
            {
                try {
                    jsArr.put(jsonArMovieList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArMusicList.length() > 0 ){
            for(int i = 0; i< jsonArMusicList.length(); i++)
            {
                try {
                    jsArr.put(jsonArMusicList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArFoodList.length() > 0 ){
            for(int i = 0; i< jsonArFoodList.length(); i++)
            {
                try {
                    jsArr.put(jsonArFoodList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArDramaList.length() > 0 ){
            for(int i = 0; i< jsonArDramaList.length(); i++)
            {
                try {
                    jsArr.put(jsonArDramaList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArBooksList.length() > 0 ){
            for(int i = 0; i< jsonArBooksList.length(); i++)
            {
                try {
                    jsArr.put(jsonArBooksList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArSportsList.length() > 0 ){
            for(int i = 0; i< jsonArSportsList.length(); i++)
            {
                try {
                    jsArr.put(jsonArSportsList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if( jsonArHobbiesList.length() > 0 ){
            for(int i = 0; i< jsonArHobbiesList.length(); i++)
            {
                try {
                    jsArr.put(jsonArHobbiesList.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates edit_menu with the activity's inflater; it holds the action_me_update item.
        ownerActivity.getMenuInflater().inflate(R.menu.edit_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the update action and home/up save. Leaving the screen after saving happens only in
        // updateMeInfoTask's success path.
        if (item.getItemId() == R.id.action_me_update) {
            // do update
            updateInfoToServer();


        } else if(item.getItemId() == android.R.id.home) {
            // do update
            updateInfoToServer();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner (non-static) class, so it can reach profileUpdateListener, ownerActivity and
     * getString of the fragment that started it.
     */
    class updateMeInfoTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        User user;

        public updateMeInfoTask(Context context, User user) {
            // Passes the progress title and message strings to CustomAsyncTask.
            super(context, getString(R.string.please_wait), getString(R.string.updating_profile));
            mContext = context;
            this.user = user;
            // Reads getInterestList(), so the User must have been built with a non-null interest
            // list.
            Log.d(TAG, "User Profile: updateMeInfoTask getInterestList= " + user.getInterestList().toString());
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs the network request off the main thread, using the session token saved in
            // UserPreferences.
            return ServerRequestHandler.updateUserProfile(user, UserPreferences.getToken(mContext));
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            Log.d(TAG, "JSON " + json);

            try {
                // The result is compared as the string "1". Any other value goes to
                // ServerWarningResponseHandler as an int. A null response, or a non-numeric
                // result, throws an exception that the catch below logs, so the user sees nothing.
                if (json.getString("result").equals("1")) {
                    // On success, what the user sees depends on setProfileUpdateListener having
                    // been called. Without a listener, the profile_update_failed toast shows and
                    // the screen stays open.
                    if (profileUpdateListener == null) {
                        Log.d(TAG, " profile update listener is null");

                        Toast.makeText(mContext, getString(R.string.profile_update_failed), Toast.LENGTH_SHORT).show();

                    } else {
                        profileUpdateListener.handleProfileUpdate(true);

                        Toast.makeText(mContext, getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show();

                        // Leaves the edit screen once the listener has been told and the success
                        // toast has been shown.
                        ownerActivity.onBackPressed();

                    }
                } else {
                    ServerWarningResponseHandler.handleResult(ownerActivity, json.getInt("result"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before a save finishes for the success path (listener callback, toast, back
     * navigation) to run.
     */
    public void setProfileUpdateListener(ProfileUpdateListener listener) {
        Log.d(TAG, "profile update listener " + listener);
        this.profileUpdateListener = listener;
    }

}
