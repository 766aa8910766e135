package com.cylerex.fcsocial.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Links the tabs of a pager to the screen whose header follows their scrolling.
 */
public interface ScrollTabHolder {

    /**
     * Brings a tab's list in line with the header when the tab is shown.
     */
    void adjustScroll(int scrollHeight);

    /**
     * Reports that the list of the tab at pagePosition has scrolled.
     */
    void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int pagePosition);
}
