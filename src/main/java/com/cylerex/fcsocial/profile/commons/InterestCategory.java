/*
 * Holds one interest category for the profile list: a name, an icon drawable id, an icon
 * background color, an item background color, and either a list of interest names or a detail
 * text. Which of the list and the detail is set depends on the constructor used; the other stays
 * null. The int fields left out by a constructor stay 0. ProfileInterestRecyclerAdapter reads the
 * name, icon, icon color and list or detail to draw each row.
 */
package com.cylerex.fcsocial.profile.commons;

import java.util.List;

public class InterestCategory {

    private int drawableResourceId;

    /**
     * Returns 0 when the object was built by a constructor without an iconBackColorId parameter.
     * The adapter passes this value directly to GradientDrawable.setColor.
     */
    public int getIconBackColorId() {
        return iconBackColorId;
    }

    private int iconBackColorId;
    private int itemBackColorId;
    private String name;

    private String detail;
    private List<String> interestList;

    /**
     * Leaves every field at its default: null text and list, and 0 ids. Only the name, drawable id
     * and item back color have setters.
     */
    public InterestCategory() {
    }

    /**
     * List-based variant without an icon color: iconBackColorId stays 0 and detail stays null.
     */
    public InterestCategory(
            String name,
            int drawableResourceId,
            int itemBackColorId,
            List<String> interestList) {
        this.name = name;
        this.drawableResourceId = drawableResourceId;
        this.itemBackColorId = itemBackColorId;
        this.interestList = interestList;
    }

    public InterestCategory(
            String name,
            int drawableResourceId,
            int iconBackColorId,
            int itemBackColorId,
            List<String> interestList) {
        this.name = name;
        this.drawableResourceId = drawableResourceId;
        this.iconBackColorId = iconBackColorId;
        this.itemBackColorId = itemBackColorId;
        this.interestList = interestList;
    }


    /**
     * Detail-based variant: interestList stays null, so the adapter's chip loop ends in its
     * NullPointerException catch for such a category.
     */
    public InterestCategory(
            String name,
            int drawableResourceId,
            int iconBackColorId,
            int itemBackColorId,
            String detail) {
        this.name = name;
        this.drawableResourceId = drawableResourceId;
        this.iconBackColorId = iconBackColorId;
        this.itemBackColorId = itemBackColorId;
        this.detail = detail;
    }

    /**
     * Detail-based variant without an icon color: both iconBackColorId and interestList keep their
     * defaults.
     */
    public InterestCategory(
            String name,
            int drawableResourceId,
            int itemBackColorId,
            String detail) {
        this.name = name;
        this.drawableResourceId = drawableResourceId;
        this.itemBackColorId = itemBackColorId;
        this.detail = detail;
    }
    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public void setDrawableResourceId(int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAbout() {
        return detail;
    }

    /**
     * Returns the stored list itself, or null for a category built with a detail constructor.
     */
    public List<String> getInterestList() {
        return interestList;
    }

    public int getItemBackColorId() {
        return itemBackColorId;
    }

    public void setItemBackColorId(int itemBackColorId) {
        this.itemBackColorId = itemBackColorId;
    }
}
