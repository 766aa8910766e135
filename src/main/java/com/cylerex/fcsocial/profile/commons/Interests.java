/*
 * `ITEMS` is one static, mutable list shared by every caller. Entries stay in it until it is
 * cleared, and `addItem` appends without checking for an id that is already present.
 */
package com.cylerex.fcsocial.profile.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * The interests of the category being picked, shared by the selection screen and its adapter.
 */
public class Interests {

    public static final List<InterestItem> ITEMS = new ArrayList<InterestItem>();

    public static void addItem(String name, String id, Boolean selected) {
        // A null `selected` counts as not selected, so the wrapper `Boolean` is never unboxed
        // while null.
        ITEMS.add(new InterestItem(id, name, selected != null && selected));
    }

    public static class InterestItem {
        private final String id;
        private final String name;
        /**
         * This is the only mutable field; the id and name stay fixed once the item is built.
         */
        private boolean selected;

        public InterestItem(String id, String name, boolean selected) {
            this.id = id;
            this.name = name;
            this.selected = selected;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
