/*
 * Base for the profile screen, shared by the own-profile and friend-profile variants chosen
 * through PROFILE_TYPE. onCreateView measures the collapsing header, inflates the layout and
 * builds the tabbed pager. It then calls the subclass hooks for edit options, the action bar and
 * the first profile fill, and onResume has the subclass reload from the server on every return.
 * Tab pages report scrolling through onScroll, which slides the shared header up to a fixed limit.
 * Pop-up and profile-update requests from tabs come back through listeners set on the pager
 * adapter.
 */
package com.cylerex.fcsocial.profile;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.extras.FragmentCallbacks;
import com.cylerex.fcsocial.profile.commons.OnPopupAddListener;
import com.cylerex.fcsocial.profile.commons.ProfileUpdateListener;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.ScrollTabHolder;
import com.cylerex.fcsocial.utils.ScrollTabHolderFragment;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.google.android.material.tabs.TabLayout;
import com.nineoldandroids.view.ViewHelper;

public abstract class ProfileFragment extends ScrollTabHolderFragment implements View.OnClickListener,ScrollTabHolder {

    public static enum PROFILE_TYPE {ME,FRIEND};

    private TabLayout tabLayout;

    protected ProfileTabViewPagerAdapter profileTabViewPagerAdapter;

    protected ProfileUpdateListener profileUpdateListener;

    protected TypedValue mTypedValue = new TypedValue();
    /**
     * Pixel sizes read from dimens in onCreateView. mHeaderHeight is added to the scroll offset
     * once the first row has scrolled past.
     */
    protected int mMinHeaderHeight;
    protected int mHeaderHeight;
    /**
     * The most negative header translation, minus the minimum header height plus the action bar
     * height. With 200 and 56 it is -144, so the header never rises more than 144 px.
     */
    protected int mMinHeaderTranslation;
    protected View mHeader;

    protected ViewPager viewPager;
    protected ImageButton btnCoverPhoto;
    protected ImageView ivProfilePhoto;
    protected ImageView ivCoverPhoto;
    protected TextView tvAge;
    protected TextView tvInterestIn;
    protected TextView tvName;
    protected TextView tvCountryCode;
    protected ImageView ivGenderPic;
    protected TextView tvNotSerious;
    protected ImageView ivVipTag;
    protected FragmentCallbacks activityCallbacks;


    protected FcsImageLoader imageLoader;

    /**
     * 0 means not yet resolved; getActionBarHeight fills it on first use.
     */
    protected int mActionBarHeight;

    /**
     * Written by the default update listener when a tab reports a profile change.
     */
    protected boolean isProfileUpdated = false;

    /**
     * Subclass hooks, called from onCreateView, onResume and setProfileTabsAdapter.
     */
    public abstract PROFILE_TYPE getProfileType();
    public abstract boolean isProfileAlreadySaved();


    public abstract void updateUserProfile();

    public abstract Bundle getBundleData();

    public abstract FcsCommand getUserProfile();

    public abstract void loadUserProfileFromServer();

    public abstract String getEmailFromBundle();

    protected abstract String getTitle();

    public abstract void setEditOption();

    public abstract void setFragmentCallBacks();

    public abstract void setUpActionBar();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallbacks, or this cast throws
        // ClassCastException on attach.
        activityCallbacks = (FragmentCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. The header limit needs getActionBarHeight, which reads ownerActivity's
        // theme, and the tabs are built inside initializePage before setEditOption. imageLoader is
        // created after setEditOption, so only setUpActionBar and updateUserProfile can rely on
        // it.
        setFragmentCallBacks();
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight + getActionBarHeight();
        View view = inflater.inflate(R.layout.fragment_me, null);
        mHeader = view.findViewById(R.id.header);
        initializePage(view);
        setEditOption();
        imageLoader = new FcsImageLoader();
        setUpActionBar();
        updateUserProfile();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back to the screen fetches the
        // profile again.
        loadUserProfileFromServer();
    }



    public int getActionBarHeight() {
        if (mActionBarHeight != 0) {
            return mActionBarHeight;
        }
        // Above API 11 the platform attribute is resolved; otherwise the app's own actionBarSize
        // attribute is used.
        if (Build.VERSION.SDK_INT > 11) {
            ownerActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            ownerActivity.getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }
        // Converts the resolved dimension to pixels for the current display and caches it for
        // later calls.
        mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        return mActionBarHeight;
    }

    private void initializePage(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPagerMain);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) view.findViewById(R.id.fragmentMeTabs);
        // Needs both viewPager and tabLayout, so it comes after both lookups.
        setProfileTabsAdapter();
        btnCoverPhoto = (ImageButton) view.findViewById(R.id.imageButtonCovorPhoto);
        btnCoverPhoto.setOnClickListener(this);
        ivProfilePhoto = (ImageView) view.findViewById(R.id.imageViewProfilePic);
        ivProfilePhoto.setOnClickListener(this);
        ivCoverPhoto = (ImageView) view.findViewById(R.id.imageViewCover);
        ivGenderPic = (ImageView) view.findViewById(R.id.imageViewGenderMe);
        ivVipTag = (ImageView) view.findViewById(R.id.iv_vip_tag);
        tvNotSerious = (TextView) view.findViewById(R.id.tv_not_serious);
        tvName = (TextView) view.findViewById(R.id.tvMeName);
        tvAge = (TextView) view.findViewById(R.id.tvMeAge);
        tvInterestIn = (TextView) view.findViewById(R.id.tvMeInterest);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountry);
    }

    private void setProfileTabsAdapter() {
        // When no listener was set from outside, a default one only records the flag in
        // isProfileUpdated.
        if (profileUpdateListener == null) {
            log("profile update listener " + profileUpdateListener);
            profileUpdateListener = new ProfileUpdateListener() {
                @Override
                public void handleProfileUpdate(boolean isProfileUpdated) {
                    ProfileFragment.this.isProfileUpdated = isProfileUpdated;
                }
            };
        }

        // Built once per fragment instance, so a recreated view reuses the same adapter and
        // listeners and only reattaches them below.
        if (profileTabViewPagerAdapter == null) {
            profileTabViewPagerAdapter = new ProfileTabViewPagerAdapter(getChildFragmentManager(), getProfileType(),getEmailFromBundle(),ownerActivity);
            profileTabViewPagerAdapter.setTabHolderScrollingContent(this);

            // Tabs request pop-ups through this callback
            profileTabViewPagerAdapter.setPopAddListener(new OnPopupAddListener() {
               @Override
               public void popUpAdded(Fragment fragment) {
                   // Tabs hand their pop-up fragments here, and the owner activity shows them.
                   ViewUtils.launchPopUpFragment(ownerActivity, fragment);
               }
            });
            profileTabViewPagerAdapter.setProfileUpdateListener(profileUpdateListener);
        }

        viewPager.setAdapter(profileTabViewPagerAdapter);
        // Keeps two pages on each side of the current one alive rather than destroying them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.button_selected_red_color));
        // Selected and unselected text share one colour, so only the indicator marks the selected
        // tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.text_black));

        // The tab layout's first child holds the tabs. When it is a LinearLayout, gray 2 by 1
        // dividers with 20 px padding are drawn between them.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.text_gray_color));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(20);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }
    }

    @Override
    public void onScroll(RecyclerView scrollView, int firstVisibleItem, int visibleItemCount, int pagePosition) {
        // Only scrolls from the visible page move the header, so pages scrolling off-screen leave
        // it alone.
        if (viewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(scrollView);
            // With a limit of -144, a scroll of 50 gives -50 and a scroll of 300 stops at -144.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * Estimates the vertical scroll from the first visible row, as if every row had that row's
     * height.
     */
    public int getScrollY(RecyclerView scrollView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) scrollView.getLayoutManager();
        View c = layoutManager.getChildAt(0); //this is the first visible row
        // An empty list counts as unscrolled.
        if (c == null) return 0;
        int scrollY = 0;
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;
        // The header height is counted only after position 0 has scrolled past.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        // Position 0 with top -30 gives 30. Position 3 with top -10, height 100 and header 400
        // gives 10 + 300 + 400 = 710.
        scrollY = -top + firstVisiblePosition * c.getHeight() + headerHeight;
        return scrollY;
    }

    public static float clamp(float value, float min, float max) {
        // Applies the upper bound first and then the lower one: clamp(5, 0, 3) is 3 and clamp(-1,
        // 0, 3) is 0.
        return Math.max(Math.min(value, max), min);
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }
}
