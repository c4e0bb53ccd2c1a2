/*
 * Three levels of date picker data. Only the year level implements IPickerViewData, so the picker
 * asks only the year for its label text. Months and days keep their labels in their own strings.
 */
package com.lz.localgamedsryjnr.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * 日期选择器数据：年 -> 月 -> 日
 */
public class SelectCanUseDateBean implements IPickerViewData {
    private String year;
    /**
     * Every field is a String, so numbers such as months and days are stored already formatted.
     */
    private List<MonthDataBean> monthData;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<MonthDataBean> getMonthData() {
        return monthData;
    }

    public void setMonthData(List<MonthDataBean> monthData) {
        this.monthData = monthData;
    }

    @Override
    public String getPickerViewText() {
        // Returns the year string exactly as stored; a null year gives null text.
        return year;
    }

    public static class MonthDataBean {
        private String month;
        private List<Days> days;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public List<Days> getDays() {
            return days;
        }

        public void setDays(List<Days> days) {
            this.days = days;
        }
    }

    /**
     * One selectable day: its label, the full date string that the selection returns, and the
     * weekday text.
     */
    public static class Days {
        private String day;
        /**
         * Carries the complete date, so a caller does not have to rebuild it from the year, month
         * and day levels.
         */
        private String dateString;
        private String week;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
}
