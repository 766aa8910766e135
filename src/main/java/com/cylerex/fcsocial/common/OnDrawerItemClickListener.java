package com.cylerex.fcsocial.common;

/**
 * Interface definition to co-ordinate selection of an Item in drawer.
 */
public interface OnDrawerItemClickListener {
    /**
     * on user select an item from the drawer.
     *
     * @param position index of the item
     */
    void onDrawerItemClick(int position);

    /**
     * Same as onDrawerItemClick, but for the "more" section.
     */
    void onMoreDrawerItemClick(int position);
}
