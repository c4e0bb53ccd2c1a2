/*
 * Plain data holder for one day's solar date, weekday and lunar year, month and day. Every field
 * is a String with a matching getter and setter, and nothing is parsed or checked, so values come
 * back exactly as they were set.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 一天的阳历/农历信息（yl_date 为 yyyy-MM-dd）
 */
public class YlNlBean {
    /**
     * Expected as yyyy-MM-dd, but nothing here enforces that format; any string, null included, is
     * stored as given.
     */
    private String yl_date;
    private String weekday;
    private String lunar_year;
    private String gz_year;
    private String lunar_month;
    private String lunar_day;

    public String getYl_date() {
        return yl_date;
    }

    public void setYl_date(String yl_date) {
        this.yl_date = yl_date;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getLunar_year() {
        return lunar_year;
    }

    public void setLunar_year(String lunar_year) {
        this.lunar_year = lunar_year;
    }

    public String getGz_year() {
        return gz_year;
    }

    public void setGz_year(String gz_year) {
        this.gz_year = gz_year;
    }

    public String getLunar_month() {
        return lunar_month;
    }

    public void setLunar_month(String lunar_month) {
        this.lunar_month = lunar_month;
    }

    public String getLunar_day() {
        return lunar_day;
    }

    public void setLunar_day(String lunar_day) {
        this.lunar_day = lunar_day;
    }
}
