/*
 * Pager adapter for two profile tabs: position 0 is the information list and position 1 the user's
 * shouts. Each fragment is created once per position and cached. It receives the scroll holder and
 * listeners stored on the adapter at that moment, so the setters must be called before the pager
 * first requests that page. notifyDataSetChanged also tells every cached fragment to refresh
 * itself.
 */
package com.cylerex.fcsocial.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.profile.commons.OnPopupAddListener;
import com.cylerex.fcsocial.profile.commons.ProfileUpdateListener;
import com.cylerex.fcsocial.utils.ScrollTabHolder;
import com.cylerex.fcsocial.utils.ScrollTabHolderFragment;

public class ProfileTabViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ProfileTabViewPagerAdapter.class.getName();
    /**
     * Fixed tab count; tabtitles holds exactly two titles to match.
     */
    final int PAGE_COUNT = 2;
    Context context;
    private String tabtitles[];
    private ScrollTabHolder mListener;
    private ProfileUpdateListener profileUpdateListener;
    private OnPopupAddListener popUpAddListener;
    private final ProfileFragment.PROFILE_TYPE profileType;
    private final String userEmail;
    /**
     * Cache keyed by position, so getItem returns the same fragment instance on every call for
     * that position.
     */
    private SparseArray<ScrollTabHolderFragment> tabHolderFragments = new SparseArray<>();
    /**
     * Holds the same fragments, exposed through getScrollTabHolders so callers can reach each
     * tab's scroll handling by position.
     */
    private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

    public ProfileTabViewPagerAdapter(FragmentManager fragmentManager, ProfileFragment.PROFILE_TYPE type,
                                      String userEmail, Context context) {
        super(fragmentManager);
        mScrollTabHolders = new SparseArrayCompat<>();
        this.profileType = type;
        this.userEmail = userEmail;
        this.context = context;
        this.tabtitles = new String[]{context.getString(R.string.profile_tab),
                context.getString(R.string.shout_tab)};
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ScrollTabHolderFragment fragment = tabHolderFragments.get(position);
        if (fragment == null) {
            fragment = createFragments(position);
            tabHolderFragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Any position other than 0 produces a shout fragment.
     */
    private ScrollTabHolderFragment createFragments(int position) {
        if (position == 0) {
            // Information Fragment
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("profileType", profileType.ordinal());
            Log.d("profile type", profileType.name());
            ProfileInformationFragment fragment = new ProfileInformationFragment();
            fragment.setArguments(bundle);
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
            Log.d(TAG, "profile update listener " + profileUpdateListener);
            // The popup listener is passed on only when a profile update listener is set; calling
            // only setPopAddListener leaves the information fragment without a popup listener.
            if (profileUpdateListener != null) {
                fragment.setProfileUpdateListener(profileUpdateListener);
                fragment.setPopUpAddListener(popUpAddListener);
            }
            return fragment;
        } else {
            // Shout Fragment
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The shout fragment compares this email with the logged-in user when deciding whether
            // new posts are allowed.
            bundle.putString("email", userEmail);
            Log.d("user email", "user QR " + userEmail);

            ProfileShoutFragment shoutFragment1 = new ProfileShoutFragment();
            shoutFragment1.setArguments(bundle);
            mScrollTabHolders.put(position, shoutFragment1);
            if (mListener != null)
                shoutFragment1.setScrollTabHolder(mListener);
            return shoutFragment1;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0–1 throw ArrayIndexOutOfBoundsException.
        return tabtitles[position];
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener) {
        this.profileUpdateListener = profileUpdateListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Refreshes with a null intent; the information fragment ignores the intent and reloads
        // its stored profile.
        for (int i = 0; i < tabHolderFragments.size(); i++) {
            int fragmentIndex = tabHolderFragments.keyAt(i);
            ScrollTabHolderFragment fragment = tabHolderFragments.get(fragmentIndex);
            if (fragment != null) {
                fragment.refreshFragmentView(null);
            }
        }
    }

    public void setPopAddListener(OnPopupAddListener popUpAddListener) {
        this.popUpAddListener = popUpAddListener;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no page state, so restoreState has nothing to bring back.
        return null;
    }
}
