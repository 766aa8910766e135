/*
 * Holds one points history entry: its id, the amount earned and the date.
 */
package com.cylerex.fcsocial.common;

public class Point {
    private int historyId;
    private int earnedAmount;
    /**
     * The date is kept as an unparsed String, with no format check, and is returned exactly as it
     * was set.
     */
    private String earnedDate;

    public Point() {}

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public int getEarnedAmount() {
        return earnedAmount;
    }

    public void setEarnedAmount(int earnedAmount) {
        this.earnedAmount = earnedAmount;
    }

    public String getEarnedDate() {
        return earnedDate;
    }

    public void setEarnedDate(String earnedDate) {
        this.earnedDate = earnedDate;
    }
}
