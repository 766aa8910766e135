/*
 * Keeps a process-wide static list of blocked users, which addItem appends to. Each entry is a
 * BlockUser holding a uid, name, image URL and age. BlockList's own instance fields and accessors
 * are separate from that list.
 */
package com.cylerex.fcsocial.settings;

import java.util.ArrayList;
import java.util.List;

public class BlockList {
    /**
     * The list is static and mutable and is shared by every caller; it is never cleared here.
     */
    public static List<BlockUser> userList = new ArrayList<>();


    /**
     * Nothing checks for duplicate uids, so adding the same user twice gives two entries.
     */
    public static void addItem(String uid, String name, String imageURL, Integer age) {
        userList.add(new BlockUser(uid, name, imageURL, age));
    }

    public int getAge() {
        return age;
    }

    private int age;

    public String getName() {
        return name;
    }

    private String name;

    public String getUid() {
        return uid;
    }

    private String uid;

    public String getImageURL() {
        return imageURL;
    }

    private String imageURL;

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class BlockUser {
        String uid ;
        String name ;
        String imageURL ;
        int age ;
        /**
         * The Integer age is unboxed into an int field, so passing null throws a
         * NullPointerException.
         */
        public BlockUser(String uid,String name, String imageURL,Integer age){
            this.uid = uid;
            this.name = name;
            this.imageURL = imageURL;
            this.age = age;

        }
    }
}
