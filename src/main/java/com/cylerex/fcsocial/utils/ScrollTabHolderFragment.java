package com.cylerex.fcsocial.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.common.FcsFragment;

/**
 * A pager tab whose list scrolling is reported to the holder set with setScrollTabHolder.
 */
public abstract class ScrollTabHolderFragment extends FcsFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * A tab passes the scroll on to its holder; with no holder set the scroll is dropped.
     */
    @Override
    public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int pagePosition) {
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, pagePosition);
        }
    }
}
