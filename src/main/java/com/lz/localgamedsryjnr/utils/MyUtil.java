/*
 * Static helpers that read an asset file into one string and work with local calendar days. They
 * count the days between yyyy-MM-dd strings or timestamps, and build a year, month and day tree of
 * a date range that Gson turns into JSON. Each date method moves times to local midnight before
 * comparing and creates its own SimpleDateFormat, so no formatter is shared between threads. The
 * timestamp overload formats its inputs as strings and calls the string overload.
 */
package com.lz.localgamedsryjnr.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamedsryjnr.bean.SelectCanUseDateBean;
import com.lz.localgamedsryjnr.bean.TwoMillsDateDiffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyUtil {


    /**
     * 读取assets目录下指定文件的内容
     */
    public static String  readStringFromAssets(Context mContext, String fileName){

        // A null context or empty file name returns an empty string. So does a missing or
        // unreadable file, since the IOException is only printed.
        if(mContext == null || TextUtils.isEmpty(fileName)){
            return "";
        }

        AssetManager assetManager = mContext.getAssets();
        StringBuffer content = new StringBuffer();
        InputStream in = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        String line="";
        try {
            in = assetManager.open(fileName);
            inputreader = new InputStreamReader(in);
            buffreader = new BufferedReader(inputreader);

            line = buffreader.readLine();
            if(line != null) content.append(line);
            // readLine drops line terminators and nothing adds them back, so a file with "a" and
            // "b" on two lines reads as "ab".
            while ((line = buffreader.readLine()) != null) {
                content.append(line);
            }
            buffreader.close();
            inputreader.close();
            in.close();
        }catch (IOException e)
        {
            e.printStackTrace();
        }finally {

            // The finally block closes whatever was opened, which covers the case where reading
            // failed before the closes above ran.
            try {
                if (buffreader != null) {
                    buffreader.close();
                }
                if (inputreader != null) {
                    inputreader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String result = content.toString();
        //去掉bom头
        return result.replace("\uFEFF", "");
    }


    /**
     * 指定日期与今天相差几天(date - 今天)
     * @param date
     * @return
     */
    public static int getDateDayCntWithNow(String date){
        // An empty or unparseable date gives 0, the same value as today.
        if(TextUtils.isEmpty(date)) return 0;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting now and parsing it back drops the time of day, so today is compared at
            // local midnight.
            String nowDate = sdf.format(System.currentTimeMillis());
            Date targetDate = sdf.parse(date);// 指定日期
            Date today = sdf.parse(nowDate);// 今天
            Calendar targetCal = Calendar.getInstance(); // 日历对象
            Calendar todayCal = Calendar.getInstance(); // 日历对象
            targetCal.setTime(targetDate);
            todayCal.setTime(today);
            targetCal.set(Calendar.HOUR_OF_DAY, targetCal.getMinimum(Calendar.HOUR_OF_DAY));
            targetCal.set(Calendar.MINUTE, targetCal.getMinimum(Calendar.MINUTE));
            targetCal.set(Calendar.SECOND, targetCal.getMinimum(Calendar.SECOND));
            targetCal.set(Calendar.MILLISECOND, targetCal.getMinimum(Calendar.MILLISECOND));
            todayCal.set(Calendar.HOUR_OF_DAY, todayCal.getMinimum(Calendar.HOUR_OF_DAY));
            todayCal.set(Calendar.MINUTE, todayCal.getMinimum(Calendar.MINUTE));
            todayCal.set(Calendar.SECOND, todayCal.getMinimum(Calendar.SECOND));
            todayCal.set(Calendar.MILLISECOND, todayCal.getMinimum(Calendar.MILLISECOND));
            long targetTime = targetCal.getTime().getTime(); // 得到毫秒
            long todayTime = todayCal.getTime().getTime();
            // Rounded, so a daylight saving change between the two midnights still gives whole days.
            long day = Math.round((targetTime - todayTime) / (24 * 60 * 60 * 1000.0));// 用时间差/24h计算出天数
            // The sign follows date minus today: tomorrow gives 1 and yesterday gives -1.
            return (int)day;
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 两个日期相差几天(newerDate - olderDate)
     * @param olderDate
     * @param newerDate
     * @return
     */
    public static int getTwoDateDayCnt(String olderDate , String newerDate){
        // Returns 0 when either string is empty or unparseable; swapping the arguments flips the
        // sign.
        if(TextUtils.isEmpty(olderDate) || TextUtils.isEmpty(newerDate)) return 0;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // One Calendar is reused: each date is set, cleared to midnight and read out before
            // the next is set, so this order must be kept.
            Calendar cal = Calendar.getInstance();

            Date d1 = sdf.parse(olderDate);
            Date d2 = sdf.parse(newerDate);

            cal.setTime(d1);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            long olderTime = cal.getTime().getTime()  ;

            cal.setTime(d2);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            long newerTime = cal.getTime().getTime() ;

            // Rounding absorbs daylight saving shifts: a 23-hour day gives 23/24 = 0.958, which
            // rounds to 1.
            long day = Math.round((newerTime - olderTime)/(24*60*60*1000.0));
            return (int)day;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 两个时间戳的日期相差几天(newerDate - olderDate)
     * @param olderDate
     * @param newerDate
     * @return
     */
    public static int getTwoDateDayCnt(long olderDate , long newerDate){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Each timestamp is first reduced to its local calendar date, so this counts date
            // boundaries crossed, not 24-hour spans: 23:59 and 00:01 of the next day give 1.
            String d1 = sdf.format(olderDate);
            String d2 = sdf.format(newerDate);

            return getTwoDateDayCnt(d1, d2);

        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * 获取两个日期之间按年、月分组的日期列表(json字符串)
     * @param fromDate
     * @param toDate
     * @return
     */
    public static String getCanUseDateListString(String fromDate , String toDate){

        // Both endpoints are included in the list. Any parse failure, including a null argument,
        // is swallowed and gives an empty string.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();

            Date fromTime = sdf.parse(fromDate);
            Date toTime = sdf.parse(toDate);

            cal.setTime(fromTime);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            long curTime = cal.getTime().getTime()  ;

            cal.setTime(toTime);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            long endTime = cal.getTime().getTime() ;

            // A range that ends on or before its start, including a single day, gives an empty
            // string rather than an empty JSON list.
            if(endTime <= curTime){
                return "";
            }

            // These strings hold the year and month of the group being filled, so a new group bean
            // starts only when the formatted year or month changes. Checking the month alone is
            // enough, because consecutive days that change year also change month from 12 to 01.
            String curYearString = "";
            String curMonthString = "";

            SelectCanUseDateBean curYearBean = null;
            SelectCanUseDateBean.MonthDataBean curMonthBean = null;
            List<SelectCanUseDateBean> dateList = new ArrayList<>();

            // Steps by one calendar day, so a daylight saving change neither repeats nor skips a
            // date. Each step is formatted again, so the labels follow the local date.
            while(curTime <= endTime){

                String dateTime = sdf.format(curTime);
                Date date = sdf.parse(dateTime);
                String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};

                cal.setTime(date);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
                // weeks with Sunday at 0.
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                String weekName = w < 0 ? weeks[0] : weeks[w];

                // The zero-padded parts give the year, month and day strings, for example "03" for
                // March.
                String[] dateParts = dateTime.split("-");
                if(dateParts == null || dateParts.length < 3){
                    curTime += (60 * 60 * 24 * 1000);
                    continue;
                }

                // For a range from the 30th of a January to the 2nd of February, this builds one
                // year entry. Its 01 month holds days 30 and 31, and its 02 month holds days 01
                // and 02.
                if(!curYearString.equals(dateParts[0])){
                    curYearBean = new SelectCanUseDateBean();
                    dateList.add(curYearBean);

                    curYearString = dateParts[0];
                    curYearBean.setYear(curYearString);
                    curYearBean.setMonthData(new ArrayList<>());
                }
                if(!curMonthString.equals(dateParts[1])){
                    curMonthBean = new SelectCanUseDateBean.MonthDataBean();
                    curMonthBean.setMonth(dateParts[1]);
                    curMonthBean.setDays(new ArrayList<>());

                    curMonthString = dateParts[1];

                    if(curYearBean != null && curYearBean.getMonthData() != null){
                        curYearBean.getMonthData().add(curMonthBean);
                    }

                }
                if(curMonthBean != null && curMonthBean.getDays() != null){
                    SelectCanUseDateBean.Days days = new SelectCanUseDateBean.Days();
                    days.setDateString(dateTime);
                    days.setDay(dateParts[2]);
                    days.setWeek(weekName);
                    curMonthBean.getDays().add(days);
                }

                // cal still holds this day's midnight from setTime above, so adding one calendar
                // day moves it to the next date's midnight.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                curTime = cal.getTime().getTime();

            }

            // The JSON is a list of year entries, each holding its months, each holding its days
            // with the date string, day and week name set above.
            Gson gson = new Gson();

            return gson.toJson(dateList);

        }catch (Exception e){
        }
        return "";
    }


    public static TwoMillsDateDiffer getTwoTimeMillsDateDiffer(long startTime , long endTime){
        try{
            LocalDate date1 = LocalDate.of(2010, 03, 20).plusYears(30);

            Period period = Period.between(LocalDate.now(), date1);

            int years = period.getYears();
            int months = period.getMonths();
            int days = period.getDays();
        }catch (Exception e){
            e.printStackTrace();
        }
     return null;
    }

}
