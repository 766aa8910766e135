/*
 * Shows a profile's "about me" text and interests as a list of colored categories, for either the
 * logged-in user or a friend, depending on the "profileType" argument. onCreateView reads its
 * arguments and wires the list, then initializeView builds the category list through
 * getInterestCategories. That method reads a stored profile and groups its interest entries into
 * movie, music, food, drama, books, sport and hobby lists. Scrolling is forwarded to a shared
 * scroll holder, tagged with this tab's position, and adjustScroll lets that holder align the list
 * under a header. Profile updates and refreshes all end in updateInterestRecyclerView, which
 * rebuilds the same list the adapter was given.
 */
package com.cylerex.fcsocial.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.extras.FragmentCallbacks;
import com.cylerex.fcsocial.profile.adapters.ProfileInterestRecyclerAdapter;
import com.cylerex.fcsocial.profile.commons.Interest;
import com.cylerex.fcsocial.profile.commons.InterestCategory;
import com.cylerex.fcsocial.profile.commons.OnPopupAddListener;
import com.cylerex.fcsocial.profile.commons.ProfileUpdateListener;
import com.cylerex.fcsocial.profile.me.MeProfileFragment;
import com.cylerex.fcsocial.utils.ScrollTabHolderFragment;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetUserProfileResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileInformationFragment extends ScrollTabHolderFragment implements FragmentCallbacks {
  private static final String TAG = ProfileInformationFragment.class.getName();
  private ProfileUpdateListener profileUpdateListener;
  private OnPopupAddListener popUpAddListener;
  private ProfileInterestRecyclerAdapter interestRecyclerAdapter;
  private List<InterestCategory> interestCategories;
  private FloatingActionButton floatingActionButton;
  private RecyclerView interestRecyclerView, profileRecyclerView;
  /**
   * Tab index from the "position" argument, sent with every scroll event so the holder knows which
   * tab moved.
   */
  private int mPosition;
  /**
   * Ordinal of ProfileFragment.PROFILE_TYPE, compared against the ME and FRIEND ordinals.
   */
  private int profile_type;
  private CircleImageView iv_send_gift;
  private TextView tv_send_gift;

  /**
   * Every parsed interest entry, including ones that fall into none of the seven category lists;
   * replaced with a new list on each load.
   */
  private ArrayList<Interest> interestList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The pager adapter puts both arguments in the bundle; a fragment created without arguments
    // fails here.
    mPosition = getArguments().getInt("position");
    profile_type = getArguments().getInt("profileType");
    // Inflated with no parent, so the root element's layout parameters from the container are not
    // applied.
    View xmlLayout = inflater.inflate(R.layout.fragment_me_profile, null);
    profileRecyclerView = (RecyclerView) xmlLayout.findViewById(R.id.recyclerViewProfileInterest);
    profileRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // mScrollTabHolder stays unset if the adapter had no listener when it created this
        // fragment; scrolling is then not reported.
        if (mScrollTabHolder != null)
          mScrollTabHolder.onScroll(recyclerView, dx, dy, mPosition);
      }
    });
    // Must run after profile_type is read, because both the category source and the button
    // visibility depend on it.
    initializeView(xmlLayout);
    return xmlLayout;
  }

  private void initializeView(View view) {
    setHasOptionsMenu(true);

    interestCategories = new ArrayList<>();
    interestCategories.addAll(getInterestCategories());
    // The adapter gets this list instance; updateInterestRecyclerView later clears and refills it
    // in place, so notifyDataSetChanged shows the new contents.
    interestRecyclerAdapter = new ProfileInterestRecyclerAdapter(ownerActivity, interestCategories);
    LinearLayoutManager profileLayoutManager = new LinearLayoutManager(ownerActivity);
    // Same view id as profileRecyclerView, so both fields refer to one list.
    interestRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewProfileInterest);
    interestRecyclerView.setHasFixedSize(true);
    interestRecyclerView.setLayoutManager(profileLayoutManager);
    interestRecyclerView.setAdapter(interestRecyclerAdapter);

    floatingActionButton = view.findViewById(R.id.edit_image_button);
    // Opening the editor requires popUpAddListener to have been set by the pager adapter.
    floatingActionButton.setOnClickListener(v -> openDialogProfileEdit());

    iv_send_gift = view.findViewById(R.id.iv_gift);
    iv_send_gift.setOnClickListener(v -> {
      // A local broadcast with no extras, delivered only to receivers registered in this app for
      // this action.
      Intent intent = new Intent("com.cylerex.fcsocial.FRIENDS_PROFILE_SEND_GIFT");
      LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ownerActivity);
      manager.sendBroadcast(intent);
    });

    tv_send_gift = view.findViewById(R.id.tv_send_gift);
    // Friends get the gift icon and label instead of the edit button. Every other profile type
    // gets the edit button, with the gift controls invisible but still taking up space.
    if (profile_type == ProfileFragment.PROFILE_TYPE.FRIEND.ordinal()) {
      floatingActionButton.hide();
      iv_send_gift.setVisibility(View.VISIBLE);
      tv_send_gift.setVisibility(View.VISIBLE);
    } else {
      floatingActionButton.show();
      iv_send_gift.setVisibility(View.INVISIBLE);
      tv_send_gift.setVisibility(View.INVISIBLE);
    }

  }

  /**
   * A missing stored profile yields an empty list, so the screen shows no rows instead of failing.
   */
  private List<InterestCategory> getInterestCategories() {
    List<InterestCategory> interestCategories;
    // Any type other than ME falls through to the stored friend profile.
    if (profile_type == ProfileFragment.PROFILE_TYPE.ME.ordinal()) {
      GetUserProfileResponse userProfileResponse = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
      if (userProfileResponse == null)
        return new ArrayList<>();
      interestCategories = getInterestCategories(userProfileResponse);
    } else {
      GetFriendUserProfileResponse friendsProfile = UserPreferences.getFriendsProfile(ownerActivity);
      if (friendsProfile == null)
        return new ArrayList<>();
      interestCategories = getFriendInterestCategories(friendsProfile);
    }
    return interestCategories;
  }

  /**
   * Matches entries to categories by comparing their "interest" text with the localized category
   * names, so a name that differs from the current resource string lands in no list. If parsing
   * throws, the loop stops, but the categories are still built from what was collected so far.
   */
  private List<InterestCategory> getFriendInterestCategories(GetFriendUserProfileResponse userProfileResponse) {
    List<InterestCategory> interestCategories = new ArrayList<>();
    // Empty placeholder at position 0; the real categories start at 1, the position adjustScroll
    // scrolls to.
    interestCategories.add(new InterestCategory());
    // Stays empty when the friend has no about-me text; unlike the own-profile path, there is no
    // default text.
    String about_me = "";

    List<String> movie = new ArrayList<>(), music = new ArrayList<>(), food = new ArrayList<>(), drama = new ArrayList<>(),
      books = new ArrayList<>(), sport = new ArrayList<>(), hobbie = new ArrayList<>();
    interestList = new ArrayList<>();
    try {

      if (userProfileResponse.getAboutme() != null && userProfileResponse.getAboutme().length() > 0)
        about_me = userProfileResponse.getAboutme();


      if (friendHasInterest(userProfileResponse)) {

        JSONArray interestArray = TaskUtils.loadInterest(ownerActivity, userProfileResponse.getInterestlist());

        for (int i = 0; i < interestArray.length(); i++) {
          // JSON null entries are skipped; a non-null entry missing any of the four keys throws
          // and ends the loop.
          if (interestArray.get(i) != JSONObject.NULL) {
            JSONObject obj = interestArray.getJSONObject(i);

            String interest = obj.getString("interest");
            int interestId = obj.getInt("interestid");
            String interestName = obj.getString("interestname");
            int interestNameId = obj.getInt("interestnameid");
            Interest interest1 = new Interest(interest, interestId, interestName, interestNameId);
            interestList.add(interest1);
            if (obj.getString("interest").equals(getResources().getString(R.string.movie)))
              movie.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.music)))
              music.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.food)))
              food.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.drama)))
              drama.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.books)))
              books.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.sport)))
              sport.add(obj.getString("interestname"));

            else if (obj.getString("interest").equals(getResources().getString(R.string.hobbie)))
              hobbie.add(obj.getString("interestname"));

          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Added after the try, so the about-me row is present even if parsing failed.
    interestCategories.add(new InterestCategory(getString(R.string.about_me),
      R.drawable.about, getResources().getColor(R.color.about_icon),
      getResources().getColor(R.color.about), about_me));
    interestCategories.add(new InterestCategory(getString(R.string.movie),
      R.drawable.movie_transparent, getResources().getColor(R.color.movie_icon),
      getResources().getColor(R.color.movie), movie));
    interestCategories.add(new InterestCategory(getString(R.string.music),
      R.drawable.music_transparent, getResources().getColor(R.color.music_icon),
      getResources().getColor(R.color.music), music));
    interestCategories.add(new InterestCategory(getString(R.string.food),
      R.drawable.food_transparent, getResources().getColor(R.color.food_icon),
      getResources().getColor(R.color.food), food));
    interestCategories.add(new InterestCategory(getString(R.string.drama),
      R.drawable.tv_drama_transparent, getResources().getColor(R.color.drama_icon),
      getResources().getColor(R.color.drama), drama));
    interestCategories.add(new InterestCategory(getString(R.string.books),
      R.drawable.books_transparent, getResources().getColor(R.color.books_icon),
      getResources().getColor(R.color.books), books));
    interestCategories.add(new InterestCategory(getString(R.string.sport),
      R.drawable.sports_transparent, getResources().getColor(R.color.sports_icon),
      getResources().getColor(R.color.sport), sport));
    interestCategories.add(new InterestCategory(getString(R.string.hobbie),
      R.drawable.hobbies_transparent, getResources().getColor(R.color.hobbie_icon),
      getResources().getColor(R.color.hobbie), hobbie));

    return interestCategories;
  }

  /**
   * Sorts entries by numeric "interestid": 1 movie, 2 music, 3 food, 4 drama, 5 books, 6 sport, 7
   * hobby. For example, an entry with interestid 3 and interestname "Pasta" goes into the food
   * list, while an id of 8 is kept only in interestList.
   */
  private List<InterestCategory> getInterestCategories(GetUserProfileResponse userProfileResponse) {
    log("getInterestCategories> userProfileResponse = " + userProfileResponse.getInterestlist());

    List<InterestCategory> interestCategories = new ArrayList<>();
    interestCategories.add(new InterestCategory());
    List<String> movie = new ArrayList<>(), music = new ArrayList<>(),
      food = new ArrayList<>(), drama = new ArrayList<>(),
      books = new ArrayList<>(), sport = new ArrayList<>(), hobbie = new ArrayList<>();
    interestList = new ArrayList<>();
    try {
      String about_me = "";

      // Missing or empty about-me text is replaced with a default string, so this row is never
      // blank.
      if (userProfileResponse.getAboutme() == null || userProfileResponse.getAboutme().length() == 0)
        about_me = getString(R.string.about_me_default);
      else
        about_me = userProfileResponse.getAboutme();

      // Added right after the placeholder, so the about-me row sits at index 1.
      interestCategories.add(
        new InterestCategory(
          getString(R.string.about_me),
          R.drawable.about,
          getResources().getColor(R.color.about_icon),
          getResources().getColor(R.color.about), about_me));

      if (userHasInterests(userProfileResponse)) {
        // TaskUtils.loadInterest turns the stored interest list into a JSON array; an exception
        // here or in the loop is caught below and leaves the lists partly filled.
        JSONArray interestArray = TaskUtils.loadInterest(ownerActivity, userProfileResponse.getInterestlist());
        log(" interest Array.length() = " + interestArray.length());

        for (int i = 0; i < interestArray.length(); i++) {
          if (interestArray.get(i) != JSONObject.NULL) {
            JSONObject obj = interestArray.getJSONObject(i);

            String interest = obj.getString("interest");
            int interestId = obj.getInt("interestid");
            String interestName = obj.getString("interestname");
            int interestNameId = obj.getInt("interestnameid");

            log(" interest Name = " + interestName);
            Interest interestOne = new Interest(interest, interestId, interestName, interestNameId);
            interestList.add(interestOne);

            if (obj.getInt("interestid") == 1)
              movie.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 2)
              music.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 3)
              food.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 4)
              drama.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 5)
              books.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 6)
              sport.add(obj.getString("interestname"));
            else if (obj.getInt("interestid") == 7)
              hobbie.add(obj.getString("interestname"));
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Publishes the parsed entries through a static field of MeProfileFragment, replacing the list
    // there with this load's new list object.
    MeProfileFragment.interestList = interestList;
    Log.d(TAG, "interestList size=" + interestList.size());
    interestCategories.add(new InterestCategory(getString(R.string.movie),
      R.drawable.movie_transparent, getResources().getColor(R.color.movie_icon),
      getResources().getColor(R.color.movie), movie));
    interestCategories.add(new InterestCategory(getString(R.string.music),
      R.drawable.music_transparent, getResources().getColor(R.color.music_icon),
      getResources().getColor(R.color.music), music));
    interestCategories.add(new InterestCategory(getString(R.string.food),
      R.drawable.food_transparent, getResources().getColor(R.color.food_icon),
      getResources().getColor(R.color.food), food));
    interestCategories.add(new InterestCategory(getString(R.string.drama),
      R.drawable.tv_drama_transparent, getResources().getColor(R.color.drama_icon),
      getResources().getColor(R.color.drama), drama));
    interestCategories.add(new InterestCategory(getString(R.string.books),
      R.drawable.books_transparent, getResources().getColor(R.color.books_icon),
      getResources().getColor(R.color.books), books));
    interestCategories.add(new InterestCategory(getString(R.string.sport),
      R.drawable.sports_transparent, getResources().getColor(R.color.sports_icon),
      getResources().getColor(R.color.sport), sport));
    interestCategories.add(new InterestCategory(getString(R.string.hobbie),
      R.drawable.hobbies_transparent, getResources().getColor(R.color.hobbie_icon),
      getResources().getColor(R.color.hobbie), hobbie));
    return interestCategories;
  }

  /**
   * True when the interest list exists and its length() is at least 1; otherwise parsing is
   * skipped and all seven lists stay empty.
   */
  private boolean userHasInterests(GetUserProfileResponse userProfileResponse) {
    if (userProfileResponse.getInterestlist() == null)
      return false;
    if (userProfileResponse.getInterestlist().equals(null))
      return false;

    return userProfileResponse.getInterestlist().length() >= 1;
  }

  /**
   * Same test, applied to a friend's profile.
   */
  private boolean friendHasInterest(GetFriendUserProfileResponse userProfileResponse) {
    if (userProfileResponse.getInterestlist() == null)
      return false;
    if (userProfileResponse.getInterestlist().equals(null))
      return false;

    return userProfileResponse.getInterestlist().length() >= 1;
  }

  /**
   * Creates a new edit popup, passes it the profile update listener and hands it to the popup
   * listener. The pager adapter sets both listeners only when it has a profile update listener.
   */
  private void openDialogProfileEdit() {
    ProfileEditPopUpFragment popUpFragment = new ProfileEditPopUpFragment();
    popUpFragment.setProfileUpdateListener(profileUpdateListener);
    popUpAddListener.popUpAdded(popUpFragment);
  }

  //region Listener Setter
  public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener) {
    this.profileUpdateListener = profileUpdateListener;
  }

  public void setPopUpAddListener(OnPopupAddListener popUpAddListener) {
    this.popUpAddListener = popUpAddListener;
  }
  //endregion

  @Override
  public void adjustScroll(int scrollHeight) {
    // This is the same list that the interest adapter fills.
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) profileRecyclerView.getLayoutManager();
    // When the holder reports zero scroll and the list is already past the placeholder (first
    // visible index 1 or more), the list is left alone; for example, first visible 3 keeps its
    // place.
    if (scrollHeight == 0 && linearLayoutManager.findFirstVisibleItemPosition() >= 1) {
      return;
    }

    // Otherwise item 1 is placed header_height pixels below the top, so the first real category
    // sits just under the header; for example, first visible 0 with scrollHeight 0 is moved.
    linearLayoutManager.scrollToPositionWithOffset(1, getResources()
      .getDimensionPixelSize(R.dimen.header_height));
  }

  @Override
  public void onProfileUpdated(GetUserProfileResponse updatedResponse) {
    updateInterestRecyclerView();
  }

  /**
   * Reloads from stored profile data, not from any response passed in, so the stored profile must
   * already hold the change.
   */
  private void updateInterestRecyclerView() {
    interestCategories.clear();
    interestCategories.addAll(getInterestCategories());
    interestRecyclerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onFragmentSelected(String action) {
  }

  @Override
  public void onProfileUpdated() {
    updateInterestRecyclerView();
  }

  @Override
  public void refreshFragmentView(Intent intent) {
    // The intent is ignored; the pager adapter calls this with null.
    log("will update profile information");


    onProfileUpdated();

  }
}
