package com.cylerex.fcsocial.common;

/**
 * A placeholder row (header, loader, "no item") in a list that otherwise holds model objects.
 * The item type is the ordinal of the adapter's row type.
 */
public class RecyclerViewDummyItem {

    /**
     * Defaults to 0 until set, which is the ordinal of the first row type.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
