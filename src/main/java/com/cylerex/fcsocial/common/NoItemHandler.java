/*
 * Lets a screen be told which visibility value to apply to its empty-list view.
 */
package com.cylerex.fcsocial.common;

public interface NoItemHandler {

    void showNoItemView(int iViewVisibility);

}
