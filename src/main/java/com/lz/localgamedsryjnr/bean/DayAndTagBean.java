/*
 * A plain holder that pairs a day count with an int resource id for a tag image.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 相差天数及标签图片资源
 */
public class DayAndTagBean {
    private int days;
    private int tagRes;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTagRes() {
        return tagRes;
    }

    public void setTagRes(int tagRes) {
        this.tagRes = tagRes;
    }
}
