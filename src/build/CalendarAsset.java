// Writes the app's calendar.txt asset at build time: one JSON object per day from 1900-01-01 to 2050-12-31,
// in ascending order, with the solar date, the weekday and the lunar date from the lunar-java library.
// Run: java -cp <lunar jar> src/build/CalendarAsset.java <out file>
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

/**
 * Walks every day in the range with a LocalDate loop, asks lunar-java for that day's lunar fields,
 * and writes each record as it goes into a temporary file. The temporary file is moved onto the
 * target only after the closing bracket has been written.
 */
public class CalendarAsset {
    /**
     * Indexed by Solar.getWeek(), which runs 0 to 6, so index 0 must stay 周日.
     */
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        // A non-empty target counts as already built, so a rerun does nothing; an empty or missing
        // target is regenerated.
        if (out.length() > 0) return;
        out.getParentFile().mkdirs();
        File tmp = new File(out.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(tmp.toPath()), StandardCharsets.UTF_8)) {
            w.write("[");
            // The loop ends when plusDays reaches 2051-01-01, which gives 55,152 records (151
            // years, 37 of them leap years).
            for (LocalDate day = LocalDate.of(1900, 1, 1); day.getYear() <= 2050; day = day.plusDays(1)) {
                Solar solar = Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
                Lunar lunar = solar.getLunar();
                // Every record except the first day's starts with a comma and a newline, so the
                // array stays valid JSON with no trailing comma.
                w.write(String.format("%s\n{\"yl_date\":\"%s\",\"weekday\":\"%s\",\"lunar_year\":\"%d\",\"gz_year\":\"%s年\","
                                + "\"lunar_month\":\"%s月\",\"lunar_day\":\"%s\"}",
                        day.getYear() == 1900 && day.getDayOfYear() == 1 ? "" : ",", day, WEEK[solar.getWeek()],
                        lunar.getYear(), lunar.getYearInGanZhi(), lunar.getMonthInChinese(), lunar.getDayInChinese()));
            }
            w.write("\n]\n");
        }
        // REPLACE_EXISTING lets the move overwrite an empty target; an interrupted run leaves only
        // the .tmp file behind.
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
