/*
 * Drives the expiry editor, EditCanUserDayActivity, from IndexActivity and from the detail screen,
 * using AnniversaryTest's static helpers to launch an empty home, open the date picker, pick from
 * float lists and read text. Each test fills the editor through clicks and text changes, saves,
 * and waits for the editor to finish. It then compares the fields stored on the server with values
 * worked out from today's date. The result an editor returns to the detail screen is handed over
 * by hand through receiveResult, so the detail screen reacts as it would to a real result.
 */
package com.lz.localgamedsryjnr;

import android.widget.EditText;

import com.contrarywind.view.WheelView;
import com.lz.localgamedsryjnr.activity.EditCanUserDayActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import static com.lz.localgamedsryjnr.AnniversaryTest.launchEmptyHome;
import static com.lz.localgamedsryjnr.AnniversaryTest.openDatePicker;
import static com.lz.localgamedsryjnr.AnniversaryTest.pickInFloat;
import static com.lz.localgamedsryjnr.AnniversaryTest.shows;
import static com.lz.localgamedsryjnr.AnniversaryTest.solar;
import static com.lz.localgamedsryjnr.AnniversaryTest.tap;
import static com.lz.localgamedsryjnr.AnniversaryTest.text;
import static com.lz.localgamedsryjnr.AnniversaryTest.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expiry items: add (start date, shelf life or expiry date, reminder), the shelf-life rules, detail, edit, delete. */
public class ExpiryTest extends AppTestBase {

    private EditCanUserDayActivity openAddEditor(IndexActivity index) {
        // The editor opens through the middle add button and its expiry entry, and is ready once
        // the class field shows 全部, which it loads in the background.
        click(index, R.id.iv_mid_add);
        click(index, R.id.tv_add_can_use_day);
        EditCanUserDayActivity ed = startNext(index, EditCanUserDayActivity.class);
        waitFor("classes", () -> "全部".equals(text(ed, R.id.tv_classes)));
        return ed;
    }

    /** Sets the open picker's wheels to the day, the year moved from the one its title shows. */
    private static void pick(EditCanUserDayActivity ed, int shownYear, LocalDate day) {
        // The year wheel moves by the gap from the shown year, relative to its current item, while
        // month and day are zero-based indexes. For example, a day one year past the shown year in
        // the third month on the seventh moves the year wheel one on and sets indexes 2 and 6.
        WheelView years = wheel(ed, R.id.options1);
        years.setCurrentItem(years.getCurrentItem() + day.getYear() - shownYear);
        wheel(ed, R.id.options2).setCurrentItem(day.getMonthValue() - 1);
        wheel(ed, R.id.options3).setCurrentItem(day.getDayOfMonth() - 1);
    }

    /**
     * setText fires the editor's text handling at once, so a toast or a cut-back value can be
     * checked right after.
     */
    private void setCount(EditCanUserDayActivity ed, String count) {
        ((EditText) ed.findViewById(R.id.et_end_day_cnt)).setText(count);
    }

    private void unit(EditCanUserDayActivity ed, int id) {
        // Opens the unit chooser first, then clicks the unit view with the given id.
        click(ed, R.id.fl_select_day_cnt_mode);
        click(ed, id);
    }

    @Test
    public void addsExpiryItemWithStartDateShelfLifeAndReminder() {
        IndexActivity index = launchEmptyHome(this);
        EditCanUserDayActivity ed = openAddEditor(index);
        LocalDate today = LocalDate.now();
        assertEquals("添加物品有效期", text(ed, R.id.tv_title));
        // The start date defaults to today.
        assertEquals(solar(today), text(ed, R.id.tv_date_start_text));
        ((EditText) ed.findViewById(R.id.et_qname)).setText("牛奶");
        LocalDate start = today.minusDays(10);
        // openDatePicker returns the year in the picker's title, which pick needs as its base.
        pick(ed, openDatePicker(this, ed, R.id.fl_select_start_time), start);
        click(ed, R.id.iv_confirm);
        assertEquals(solar(start), text(ed, R.id.tv_date_start_text));
        unit(ed, R.id.tv_month);
        assertEquals("月", text(ed, R.id.tv_select_day_cnt_mode));
        setCount(ed, "3");
        // Index 3 in the reminder list shows 提前3天 and is stored as tx_type 3.
        pickInFloat(this, ed, R.id.fl_notice_mode, 3);
        assertEquals("提前3天", text(ed, R.id.tv_notice_mode));

        click(ed, R.id.tv_save);
        // The editor finishes once the save answer has arrived.
        waitFor("saved", ed::isFinishing);
        assertEquals("保存成功", toast());
        Map<String, String> it = server.items(userid()).get(0);
        // date_type 0 goes with a counted shelf life, bz_type 1 with the month unit chosen above,
        // and expire_date is the start plus three months.
        assertEquals(Arrays.asList("yxq", "牛奶", start.toString(), "0", "1", "3", start.plusMonths(3).toString(), "3"),
                Arrays.asList(it.get("bq_type"), it.get("qname"), it.get("start_date"), it.get("date_type"),
                        it.get("bz_type"), it.get("bz_num"), it.get("expire_date"), it.get("tx_type")));
        // Bringing IndexActivity back to the front reloads its tab, so the new card appears.
        returnToIndex();
        waitFor("home card", () -> shows(index.getWindow().getDecorView(), "牛奶"));
    }

    /** Shelf life is capped at 2050-12-31 per unit, "0" and unit changes clear it; an explicit expiry date must be ahead. */
    @Test
    public void shelfLifeCapAndExplicitExpiryDate() {
        IndexActivity index = launchEmptyHome(this);
        EditCanUserDayActivity ed = openAddEditor(index);
        LocalDate today = LocalDate.now();
        // An over-large count is refused with the cap toast and cut back to 999.
        setCount(ed, "99999");
        assertEquals("保质时间不能超过2050-12-31", toast());
        assertEquals("999", text(ed, R.id.et_end_day_cnt));
        // Changing the unit empties the count.
        unit(ed, R.id.tv_year);
        assertEquals("", text(ed, R.id.et_end_day_cnt));
        // With years as the unit, 30 is cut back to 3.
        setCount(ed, "30");
        assertEquals("3", text(ed, R.id.et_end_day_cnt));
        // 0 is refused with a toast, and the field is emptied instead of kept.
        setCount(ed, "0");
        assertEquals("请输入大于0的时间", toast());
        assertEquals("", text(ed, R.id.et_end_day_cnt));
        setCount(ed, "2");

        // The switch is tapped inside the wait because it only turns on once the editor's date
        // data has loaded; each round taps again until it reads checked.
        waitFor("date data", () -> {
            tap(ed, R.id.switch_end_time);
            return ((android.widget.Switch) ed.findViewById(R.id.switch_end_time)).isChecked();
        });
        // Turning it on shows the end date that two years from today gives.
        assertEquals(solar(today.plusYears(2)), text(ed, R.id.tv_date_end_text));
        int shownYear = openDatePicker(this, ed, R.id.view_show_select_end_time_date_page);
        // A day before today is refused with a toast, and the picker stays open for the next pick.
        pick(ed, shownYear, today.minusDays(1));
        click(ed, R.id.iv_confirm);
        assertEquals("请选择生产(开始)日期和今天之后的时间", toast());
        LocalDate end = today.plusDays(45);
        // After the first pick the picker shows yesterday's year, so that year is the base for
        // moving the year wheel.
        pick(ed, today.minusDays(1).getYear(), end);
        click(ed, R.id.iv_confirm);
        assertEquals(solar(end), text(ed, R.id.tv_date_end_text));
        // An explicit date rewrites the count as the days from the start to the end, 45 here, and
        // switches the unit to days.
        assertEquals("45", text(ed, R.id.et_end_day_cnt));
        assertEquals("天", text(ed, R.id.tv_select_day_cnt_mode));

        ((EditText) ed.findViewById(R.id.et_qname)).setText("药");
        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        Map<String, String> it = server.items(userid()).get(0);
        // date_type 1 marks an explicit expiry date.
        assertEquals(Arrays.asList("1", end.toString(), "45"),
                Arrays.asList(it.get("date_type"), it.get("expire_date"), it.get("bz_num")));
    }

    /** Home card → detail → edit the shelf life (detail refreshed) → edit → delete (detail closes). */
    @Test
    public void opensEditsAndDeletesFromDetail() {
        IndexActivity index = launchEmptyHome(this);
        LocalDate today = LocalDate.now();
        // A seven-day shelf life from today, as the detail's 7 days left below confirms.
        dsr("addYxq", "qname", "酸奶", "start_date", today.toString(), "date_type", "0", "bz_type", "0", "bz_num", "7",
                "classid", "0");
        returnToIndex();
        waitFor("home card", () -> shows(index.getWindow().getDecorView(), "酸奶"));
        // ll_top_item is the home card for the only item.
        click(index, R.id.ll_top_item);
        RemaindAndYxqDetailActivity detail = startNext(index, RemaindAndYxqDetailActivity.class);
        waitFor("detail", () -> "酸奶".equals(text(detail, R.id.tv_detail_name)));
        assertEquals("过期日    " + today.plusDays(7), text(detail, R.id.tv_detail_date));
        assertEquals("还有7天", text(detail, R.id.tv_detail_days));

        click(detail, R.id.tv_detail_edit);
        EditCanUserDayActivity ed = startNext(detail, EditCanUserDayActivity.class);
        // Loaded once the count of 7 and the class have been filled in.
        waitFor("loaded", () -> "7".equals(text(ed, R.id.et_end_day_cnt)) && "全部".equals(text(ed, R.id.tv_classes)));
        assertEquals("修改物品有效期", text(ed, R.id.tv_title));
        assertEquals("酸奶", text(ed, R.id.et_qname));
        LocalDate start = today.plusDays(10);   // past the old expiry: the shelf life counts from it
        pick(ed, openDatePicker(this, ed, R.id.fl_select_start_time), start);
        click(ed, R.id.iv_confirm);
        assertEquals(solar(start), text(ed, R.id.tv_date_start_text));
        setCount(ed, "14");
        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        // The stored expiry is the new start plus 14 days.
        assertEquals(start.plusDays(14).toString(), server.items(userid()).get(0).get("expire_date"));
        // The editor's result code and intent are handed to the detail screen by hand, which makes
        // it reload.
        shadowOf(detail).receiveResult(ed.getIntent(), shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
        // 24 days left: the start is 10 days from today and the shelf life adds 14.
        waitFor("detail refreshed", () -> "还有24天".equals(text(detail, R.id.tv_detail_days)));

        click(detail, R.id.tv_detail_edit);
        EditCanUserDayActivity del = startNext(detail, EditCanUserDayActivity.class);
        waitFor("loaded", () -> "酸奶".equals(text(del, R.id.et_qname)));
        click(del, R.id.tv_delete);
        // Deleting first asks for confirmation in the fl_float container.
        assertTrue(shows(del.findViewById(R.id.fl_float), "确定删除此有效期？"));
        click(del, R.id.tv_confirm);
        waitFor("deleted", del::isFinishing);
        assertEquals("删除成功", toast());
        assertTrue(server.items(userid()).isEmpty());
        // Once the delete result is handed over, the detail screen finishes, since its item no
        // longer exists.
        shadowOf(detail).receiveResult(del.getIntent(), shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        assertTrue(detail.isFinishing());
    }
}
