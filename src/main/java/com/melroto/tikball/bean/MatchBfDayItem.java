package com.melroto.tikball.bean;

/**
 * A day chip of the results and schedule tabs: fulldate is the date the list request sends,
 * selected 1 marks the day shown.
 */
public class MatchBfDayItem {

    private String date;
    private String week;
    private String fulldate;
    private int selected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getFulldate() {
        return fulldate;
    }

    public void setFulldate(String fulldate) {
        this.fulldate = fulldate;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
