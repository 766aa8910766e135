/*
 * Search filter of gender, age range and distance that travels inside a find-friends request as
 * one comma-separated string. getQueryString writes the four values in a fixed order, and
 * setQueryString reads them back by position.
 */
package com.cylerex.json;

public class FindFriendsFilter implements FcsFilter {

    private String gender;
    private long distance;
    private int ageFrom;
    private int ageTo;

    public FindFriendsFilter(String gender, int ageFrom, int ageTo, long distance) {
        this.gender = gender;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.distance = distance;
    }

    public FindFriendsFilter() {
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getType() {
        return "FF";
    }

    @Override
    public void setQueryString(String filter) {
        // Fields are taken by position: "F,12,40,124214" gives gender F, ages 12 to 40 and
        // distance 124214. Fewer than four parts throw ArrayIndexOutOfBoundsException, and a
        // non-number throws NumberFormatException. A comma inside gender would shift every later
        // field.
        String[] f = filter.split(",");
        gender = f[0];
        ageFrom = Integer.parseInt(f[1]);
        ageTo = Integer.parseInt(f[2]);
        distance = Long.parseLong(f[3]);
    }

    @Override
    public String getQueryString() {
        // Must keep the order setQueryString reads; a null gender is written as the text null.
        return gender
                + "," + ageFrom
                + "," + ageTo
                + "," + distance;
    }

    public static void test() {

        FindFriendsFilter ea = new FindFriendsFilter();
        ea.setAgeFrom(2);
        ea.setAgeTo(111);
        ea.setGender("M");
        ea.setDistance(3112321);

        System.out.println("req->" + ea.getQueryString());

        String s = ea.getQueryString();
        ea = new FindFriendsFilter();
        ea.setQueryString(s);
        System.out.println("req2->" + ea.getQueryString());
    }

}
