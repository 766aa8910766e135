package com.cylerex.fcsocial.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cylerex.fcsocial.R;

/**
 * Adapter to show each tutorial image.
 */
class TutorialFragmentAdapter extends FragmentPagerAdapter
{
    /** tutorial split image array. */
    protected static final int[] ICONS=new int[] { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};
    /** count. */
    private int mCount = ICONS.length;

    /**
     * Constructor of <code>TutorialFragmentAdapter</code>
     * @param fm instance of {@link FragmentManager}.
     */
    public TutorialFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        return TutorialFragment.newInstance(ICONS[position], position);
    }

    @Override
    public int getCount()
    {
        return mCount;
    }

    /**
     * @param count count of images.
     */
    public void setCount(int count)
    {
        // Accepts 1 to 10, but values above ICONS.length (4) make getItem run past the array.
        if (count > 0 && count <= 10)
        {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Empty titles, so the pager shows no page labels.
        return "";
    }
}
