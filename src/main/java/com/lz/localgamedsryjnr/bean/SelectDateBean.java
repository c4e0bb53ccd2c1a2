/*
 * Date picker data with the same year, month and day nesting, where each month holds two parallel
 * lists. Replace days and ylNlBeanList together, so that element i of each always describes the
 * same day.
 */
package com.lz.localgamedsryjnr.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * 阳历/农历日期选择器数据：年 -> 月 -> 日（days 为显示文字，ylNlBeanList 与之一一对应）
 */
public class SelectDateBean implements IPickerViewData {
    private String year;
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
        // Only the year level implements the picker text; months and days are read through their
        // own getters.
        return year;
    }

    public static class MonthDataBean {
        private String month;
        /**
         * Stores label strings only; the matching ylNlBeanList entry carries the underlying date
         * data.
         */
        private List<String> days;
        private List<YlNlBean> ylNlBeanList;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public List<String> getDays() {
            return days;
        }

        public void setDays(List<String> days) {
            this.days = days;
        }

        public List<YlNlBean> getYlNlBeanList() {
            return ylNlBeanList;
        }

        public void setYlNlBeanList(List<YlNlBean> ylNlBeanList) {
            this.ylNlBeanList = ylNlBeanList;
        }
    }
}
