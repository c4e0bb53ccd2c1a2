/*
 * Part of the backend stand-in (see BackendStandIn): date rules of the maker's backend, which can't be had.
 * Solar/lunar conversion (the lunar-java library), the next target date of a repeating item, and the festival
 * catalogue (Chinese festivals by lunar date, solar term or solar date; international ones by solar date or
 * n-th weekday of a month).
 */
package backend;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LunarDates {

    private LunarDates() {
    }

    /** yyyy-MM-dd, or null when the text is no valid date. */
    static LocalDate parse(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return null;
        }
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** {lunar year, month (0-based), leap 0/1, day, days in that lunar month}. */
    static int[] lunar(LocalDate d) {
        Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
        return new int[]{l.getYear(), Math.abs(l.getMonth()) - 1, l.getMonth() < 0 ? 1 : 0, l.getDay(),
                LunarMonth.fromYm(l.getYear(), l.getMonth()).getDayCount()};
    }

    /** Solar date of a lunar day (normal month); a day past the month's end gives the month's last day. */
    static LocalDate lunarToSolar(int year, int month0, int day) {
        int max = LunarMonth.fromYm(year, month0 + 1).getDayCount();
        Solar s = Lunar.fromYmd(year, month0 + 1, Math.min(day, max)).getSolar();
        return LocalDate.of(s.getYear(), s.getMonth(), s.getDay());
    }

    private static LocalDate solarDay(int year, int month, int day) {
        LocalDate first = LocalDate.of(year, month, 1);
        return first.withDayOfMonth(Math.min(day, first.lengthOfMonth()));
    }

    /**
     * Target date of an item picked on {@code base}: the base itself when not repeating or still ahead, otherwise
     * the first date >= today of the same weekday (1), day of month (2) or month and day (3), counted in the lunar
     * calendar when {@code lunar}; a missing day (Feb 29, lunar 30th) falls on the month's last day.
     */
    static LocalDate next(LocalDate base, boolean lunar, String repeat, LocalDate today) {
        if (!base.isBefore(today) || !"1".equals(repeat) && !"2".equals(repeat) && !"3".equals(repeat)) {
            return base;
        }
        if ("1".equals(repeat)) {
            long diff = base.getDayOfWeek().getValue() - today.getDayOfWeek().getValue();
            return today.plusDays(((diff % 7) + 7) % 7);
        }
        if ("2".equals(repeat)) {
            if (lunar) {
                int day = lunar(base)[3];
                int[] t = lunar(today);
                LocalDate first = today.minusDays(t[3] - 1);
                LocalDate c = first.plusDays(Math.min(day, t[4]) - 1);
                if (c.isBefore(today)) {
                    first = first.plusDays(t[4]);
                    c = first.plusDays(Math.min(day, lunar(first)[4]) - 1);
                }
                return c;
            }
            LocalDate c = solarDay(today.getYear(), today.getMonthValue(), base.getDayOfMonth());
            if (c.isBefore(today)) {
                LocalDate n = today.plusMonths(1);
                c = solarDay(n.getYear(), n.getMonthValue(), base.getDayOfMonth());
            }
            return c;
        }
        if (lunar) {
            int[] l = lunar(base);
            return nextOf(new Festival("", "", false, 'L', l[1] + 1, l[3], 0), today);
        }
        return nextOf(new Festival("", "", false, 'S', base.getMonthValue(), base.getDayOfMonth(), 0), today);
    }

    /** A festival: kind S solar month/day, L lunar month/day, W n-th weekday (d = 1 Monday .. 7 Sunday) of month m,
     *  Q 清明 (solar term), X 除夕 (the day before lunar new year). */
    static final class Festival {
        final String jrid;
        final String jrname;
        final boolean zg;
        final char kind;
        final int m;
        final int d;
        final int n;

        Festival(String jrid, String jrname, boolean zg, char kind, int m, int d, int n) {
            this.jrid = jrid;
            this.jrname = jrname;
            this.zg = zg;
            this.kind = kind;
            this.m = m;
            this.d = d;
            this.n = n;
        }

        boolean isLunar() {
            return kind == 'L' || kind == 'X';
        }

        /** The occurrence belonging to {@code year} (lunar kinds: the lunar year starting in it). */
        LocalDate in(int year) {
            switch (kind) {
                case 'L':
                    return lunarToSolar(year, m - 1, d);
                case 'X':
                    return lunarToSolar(year, 0, 1).minusDays(1);
                case 'W':
                    return LocalDate.of(year, m, 1).with(TemporalAdjusters.dayOfWeekInMonth(n, DayOfWeek.of(d)));
                case 'Q':
                    // 寿星公式 for the 21st century: [Y*0.2422 + 4.81] - [Y/4], Y = last two digits
                    int y = year % 100;
                    return LocalDate.of(year, 4, (int) (y * 0.2422 + 4.81) - y / 4);
                default:
                    return solarDay(year, m, d);
            }
        }
    }

    /** First occurrence of the festival on or after today. */
    static LocalDate nextOf(Festival f, LocalDate today) {
        LocalDate best = null;
        for (int y = today.getYear() - 1; y <= today.getYear() + 1; y++) {
            LocalDate c = f.in(y);
            if (!c.isBefore(today) && (best == null || c.isBefore(best))) {
                best = c;
            }
        }
        return best;
    }

    /** Signed days from today to the date (negative when passed). */
    static long daysFrom(LocalDate today, LocalDate d) {
        return ChronoUnit.DAYS.between(today, d);
    }

    static final List<Festival> FESTIVALS;

    static {
        List<Festival> l = new ArrayList<>();
        l.add(new Festival("1", "春节", true, 'L', 1, 1, 0));
        l.add(new Festival("2", "元宵节", true, 'L', 1, 15, 0));
        l.add(new Festival("3", "龙抬头", true, 'L', 2, 2, 0));
        l.add(new Festival("4", "清明节", true, 'Q', 4, 0, 0));
        l.add(new Festival("5", "端午节", true, 'L', 5, 5, 0));
        l.add(new Festival("6", "七夕节", true, 'L', 7, 7, 0));
        l.add(new Festival("7", "中元节", true, 'L', 7, 15, 0));
        l.add(new Festival("8", "中秋节", true, 'L', 8, 15, 0));
        l.add(new Festival("9", "重阳节", true, 'L', 9, 9, 0));
        l.add(new Festival("10", "腊八节", true, 'L', 12, 8, 0));
        l.add(new Festival("11", "小年", true, 'L', 12, 23, 0));
        l.add(new Festival("12", "除夕", true, 'X', 0, 0, 0));
        l.add(new Festival("13", "国庆节", true, 'S', 10, 1, 0));
        l.add(new Festival("14", "教师节", true, 'S', 9, 10, 0));
        l.add(new Festival("21", "元旦", false, 'S', 1, 1, 0));
        l.add(new Festival("22", "情人节", false, 'S', 2, 14, 0));
        l.add(new Festival("23", "妇女节", false, 'S', 3, 8, 0));
        l.add(new Festival("24", "劳动节", false, 'S', 5, 1, 0));
        l.add(new Festival("25", "母亲节", false, 'W', 5, 7, 2));
        l.add(new Festival("26", "儿童节", false, 'S', 6, 1, 0));
        l.add(new Festival("27", "父亲节", false, 'W', 6, 7, 3));
        l.add(new Festival("28", "万圣节", false, 'S', 10, 31, 0));
        l.add(new Festival("29", "感恩节", false, 'W', 11, 4, 4));
        l.add(new Festival("30", "平安夜", false, 'S', 12, 24, 0));
        l.add(new Festival("31", "圣诞节", false, 'S', 12, 25, 0));
        FESTIVALS = Collections.unmodifiableList(l);
    }

    static Festival festival(String jrid) {
        for (Festival f : FESTIVALS) {
            if (f.jrid.equals(jrid)) {
                return f;
            }
        }
        return null;
    }
}
