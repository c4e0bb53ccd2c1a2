/*
 * One list entry that carries both the server fields and display state added by the client. The
 * lunar fields are named after the keys in calendar.txt, so a parsed calendar record and a list
 * item share the same field names.
 */
package com.lz.localgamedsryjnr.bean;

import java.util.List;

/**
 * 倒数日列表项；qid..date_type 来自服务器，其余由客户端填写（type 0 顶部卡片，1 两列行）
 */
public class RemaindDayBean {
    private String qid;
    private String qname;
    private String qdate;
    private String bq_type;
    private String date_type;
    private String weekDay;
    /**
     * These four fields are named after the lunar keys in calendar.txt.
     */
    private String lunar_year;
    private String gz_year;
    private String lunar_month;
    private String lunar_day;
    /**
     * Holds the computed day difference and the tag image for this entry.
     */
    private DayAndTagBean dayAndTagBean;
    /**
     * Colours are int values that the client sets; they are never read from the server.
     */
    private int bgColor;
    private int textColor;
    private int type;
    /**
     * Marks the final entry of a list so that it can be drawn differently.
     */
    private boolean last;
    /**
     * A nested list of the same type, which lets one item carry a group of child entries.
     */
    private List<RemaindDayBean> items;

    public String getQid() {
        return qid;
    }

    public String getQname() {
        return qname;
    }

    public String getQdate() {
        return qdate;
    }

    public String getBq_type() {
        return bq_type;
    }

    public String getDate_type() {
        return date_type;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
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

    public DayAndTagBean getDayAndTagBean() {
        return dayAndTagBean;
    }

    public void setDayAndTagBean(DayAndTagBean dayAndTagBean) {
        this.dayAndTagBean = dayAndTagBean;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<RemaindDayBean> getItems() {
        return items;
    }

    public void setItems(List<RemaindDayBean> items) {
        this.items = items;
    }
}
