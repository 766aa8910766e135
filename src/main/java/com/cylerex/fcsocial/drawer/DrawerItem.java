/*
 * Holds the data for one navigation drawer row, which is either a page row (two icon resources, a
 * name, a count text and a selected flag) or the profile header (name and age text, email, and
 * picture and background values). The four-argument constructor builds a header by chaining to the
 * page constructor and then filling in the profile fields, so one class can back every row of a
 * drawer list.
 */
package com.cylerex.fcsocial.drawer;

public class DrawerItem {

    /**
     * The profile fields are set only by the header constructor or the setters, and stay null for
     * items built as page rows.
     */
    private String itemName, count,personNameAge,email,proPic,background;
    /**
     * iconResID2 is the icon the adapters show for a selected row, and iconResID is the one they
     * show otherwise.
     */
    private int iconResID2, iconResID;
    /**
     * This is a boxed Boolean, and MoreRecyclerAdapter unboxes it in a ternary, so a null value
     * set through setIsSelected throws a NullPointerException when that row is bound.
     */
    private Boolean isSelected;

    public DrawerItem(int iconResId, int iconResId2, String itemName, String count, Boolean isSelected) {
        this.itemName = itemName;
        this.iconResID = iconResId;
        this.iconResID2 = iconResId2;
        this.count = count;
        this.isSelected = isSelected;
    }

    public DrawerItem(String personNameAge, String email, String proPic,  String background) {
        // Chaining leaves both icons at 0, name and count null, and isSelected false, so a header
        // item never reads as selected.
        this(0, 0, null, null, false);
        this.personNameAge = personNameAge;
        this.email = email;
        this.proPic = proPic;
        this.background = background;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getIconResID() {
        return iconResID;
    }

    public int getIconResID2() {
        return iconResID2;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * This writes the same field as setCount, so the last of the two calls wins.
     */
    public void setChatCount(String chatCount) {
        this.count = chatCount;
    }

    public String getPersonNameAge() {
        return personNameAge;
    }

    public String getEmail() {
        return email;
    }

    public String getProPic() {
        return proPic;
    }

    public String getBackground() {
        return background;
    }

    public void setPersonNameAge(String personNameAge) {
        this.personNameAge = personNameAge;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProPic(String proPic) {
        this.proPic = proPic;
    }

    public void setBackground(String background) {
        this.background = background;
    }


}
