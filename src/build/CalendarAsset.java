// Writes the app's calendar.txt asset at build time: one JSON object per day from 1900-01-01 to 2050-12-31,
// in ascending order, with the solar date, the weekday and the lunar date from icu4j's ChineseCalendar.
// Run: java -cp <icu4j jar> src/build/CalendarAsset.java <out file>
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CalendarAsset {
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static String lunarDay(int d) {
        if (d <= 10) return "初" + DIGITS[d];
        if (d < 20) return "十" + DIGITS[d - 10];
        if (d == 20) return "二十";
        if (d < 30) return "廿" + DIGITS[d - 20];
        return "三十";
    }

    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        if (out.length() > 0) return;
        out.getParentFile().mkdirs();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        GregorianCalendar day = new GregorianCalendar(utc);
        day.clear();
        day.set(1900, 0, 1);
        ChineseCalendar lunar = new ChineseCalendar(utc);
        File tmp = new File(out.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(tmp.toPath()), StandardCharsets.UTF_8)) {
            w.write("[");
            boolean first = true;
            while (day.get(GregorianCalendar.YEAR) <= 2050) {
                lunar.setTimeInMillis(day.getTimeInMillis());
                int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
                int month = lunar.get(ChineseCalendar.MONTH);
                boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
                w.write(String.format("%s\n{\"yl_date\":\"%04d-%02d-%02d\",\"weekday\":\"%s\",\"lunar_year\":\"%d\","
                                + "\"gz_year\":\"%c%c年\",\"lunar_month\":\"%s%s月\",\"lunar_day\":\"%s\"}",
                        first ? "" : ",",
                        day.get(GregorianCalendar.YEAR), day.get(GregorianCalendar.MONTH) + 1,
                        day.get(GregorianCalendar.DAY_OF_MONTH), WEEK[day.get(GregorianCalendar.DAY_OF_WEEK) - 1],
                        lunar.get(ChineseCalendar.EXTENDED_YEAR), // icu4j 79: the related Gregorian year
                        STEMS.charAt(cycleYear % 10), BRANCHES.charAt(cycleYear % 12),
                        leap ? "闰" : "", MONTHS[month], lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH))));
                first = false;
                day.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
            w.write("\n]\n");
        }
        Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
