/*
 * Robolectric tests for anniversaries: adding one with solar and lunar dates, repeat, reminder,
 * class and pin; the VIP-only reminder time; refusing blank names; and the detail → edit → delete
 * path. A last test checks DbService directly. Static helpers build the editor's date text, search
 * visible text recursively, open the date picker, send real touch events to switches and pick in
 * one-wheel floats. Several helpers take an AppTestBase so other test classes can call them.
 * Server records are compared field by field to check what the editors send.
 */
package com.lz.localgamedsryjnr;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.lz.localgamedsryjnr.activity.CzVipActivity;
import com.lz.localgamedsryjnr.activity.EditCanUserDayActivity;
import com.lz.localgamedsryjnr.activity.EditRemainDayActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.sql.DbService;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anniversaries: add (solar and lunar dates, repeat, reminder, class, pin), detail, edit, delete; DbService. */
public class AnniversaryTest extends AppTestBase {

    /**
     * Indexed by DayOfWeek.getValue() - 1, so Monday (1) maps to slot 0 and Sunday (7) to slot 6.
     */
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static WheelView wheel(Activity a, int id) {
        return a.findViewById(id);
    }

    /** "2030.06.15    星期六", the editors' solar date text. */
    static String solar(LocalDate d) {
        // A Saturday has getValue 6 and takes WEEK[5]; the dashes become dots and four spaces
        // separate the date from the weekday.
        return d.toString().replace('-', '.') + "    " + WEEK[d.getDayOfWeek().getValue() - 1];
    }

    /** True when a shown TextView under root has exactly this text. */
    static boolean shows(View root, String s) {
        // isShown also requires every ancestor to be visible and the view to be attached, so text
        // inside a hidden float does not count.
        if (root instanceof TextView) return root.isShown() && s.equals(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /** Taps the date row until the picker (built on a pool thread) opens; returns its title year. */
    static int openDatePicker(AppTestBase t, Activity a, int row) {
        t.waitFor("date picker", () -> {
            // The row is tapped again on each poll only while the picker is absent, since the
            // picker appears later than the tap.
            if (a.findViewById(R.id.options1) == null) t.click(a, row);
            return a.findViewById(R.id.options1) != null;
        });
        // The picker title begins with a four-digit year, which is the lunar year when the editor
        // is in lunar mode.
        return Integer.parseInt(text(a, R.id.tv_title_date).substring(0, 4));
    }

    /** A finger tap (down, up) on the view, as on a switch (whose own touch rules then apply). */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Down and up at (2, 2), 50 ms apart, go through the switch's own touch handling; idling
        // then runs whatever that handling posted.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home page once its first (empty) list has come: server data added after this shows on the next reload. */
    static IndexActivity launchEmptyHome(AppTestBase t) {
        IndexActivity index = t.launchToMainPage();
        // Waiting for the empty page ensures the first load has finished, so later server data is
        // not mixed into it.
        t.waitFor("empty home list", () -> index.findViewById(R.id.fl_empty_page).isShown());
        return index;
    }

    /** Picks in a one-wheel float (repeat, reminder, class) and confirms. */
    static void pickInFloat(AppTestBase t, Activity a, int row, int index) {
        t.click(a, row);
        // The index is a position in the float's own list: in these tests, repeat 3 gives 每年重复 and
        // reminder 4 gives 提前1天.
        wheel(a, R.id.wheelview).setCurrentItem(index);
        t.click(a, R.id.iv_confirm);
    }

    private EditRemainDayActivity openAddEditor(IndexActivity index) {
        click(index, R.id.iv_mid_add);
        click(index, R.id.tv_add_remaind_day);
        EditRemainDayActivity ed = startNext(index, EditRemainDayActivity.class);
        // The defaults are filled in after the editor opens; the class label reads 全部 once they
        // are.
        waitFor("editor defaults", () -> !text(ed, R.id.tv_date_text).isEmpty() && "全部".equals(text(ed, R.id.tv_classes)));
        return ed;
    }

    @Test
    public void addsAnniversaryWithDateRepeatReminderClassAndPin() {
        IndexActivity index = launchEmptyHome(this);
        // The class is created on the server before the editor opens, so the editor's class list
        // offers it at index 1.
        String classid = dsr("addClass", "classname", "家人").get("classid").getAsString();
        EditRemainDayActivity ed = openAddEditor(index);
        assertEquals("添加纪念日", text(ed, R.id.tv_title));
        // A new anniversary defaults to tomorrow, with no repeat, no reminder and 08:00.
        assertEquals(solar(LocalDate.now().plusDays(1)), text(ed, R.id.tv_date_text));
        assertEquals("不重复", text(ed, R.id.tv_repeat_text));
        assertEquals("不提醒", text(ed, R.id.tv_notice_mode));
        assertEquals("08:00", text(ed, R.id.tv_notice_time));

        ((EditText) ed.findViewById(R.id.et_qname)).setText("结婚纪念日");
        LocalDate day = LocalDate.of(LocalDate.now().getYear() + 3, 6, 15);
        int shownYear = openDatePicker(this, ed, R.id.view_show_select_date_page);
        WheelView years = wheel(ed, R.id.options1);
        // The year wheel is moved by the difference from the year shown: if the title shows year Y
        // and the target is Y + 3, it moves three items forward.
        years.setCurrentItem(years.getCurrentItem() + day.getYear() - shownYear);
        // Month and day wheels are 0-based: 5 selects June and 14 selects the 15th.
        wheel(ed, R.id.options2).setCurrentItem(5);
        wheel(ed, R.id.options3).setCurrentItem(14);
        click(ed, R.id.iv_confirm);
        assertEquals(solar(day), text(ed, R.id.tv_date_text));
        pickInFloat(this, ed, R.id.fl_repeat_mode, 3);
        assertEquals("每年重复", text(ed, R.id.tv_repeat_text));
        pickInFloat(this, ed, R.id.fl_notice_mode, 4);
        assertEquals("提前1天", text(ed, R.id.tv_notice_mode));
        pickInFloat(this, ed, R.id.fl_classes, 1);
        assertEquals("家人", text(ed, R.id.tv_classes));
        // Pinning is done with a real tap rather than setChecked, so the switch's own listeners
        // run.
        tap(ed, R.id.switch_zhiding);

        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        assertEquals("保存成功", toast());
        Map<String, String> it = server.items(userid()).get(0);
        // The record carries the solar ISO date, date_type "0" for solar, the wheel indices 3 and
        // 4 as repeat_type and tx_type, the default time, istop "1" from the switch, and the new
        // class's id.
        assertEquals(Arrays.asList("jnr", "结婚纪念日", day.toString(), "0", "3", "4", "08:00", "1", classid),
                Arrays.asList(it.get("bq_type"), it.get("qname"), it.get("qdate_cs"), it.get("date_type"),
                        it.get("repeat_type"), it.get("tx_type"), it.get("txtime"), it.get("istop"), it.get("classid")));

        returnToIndex();
        waitFor("home card", () -> shows(index.getWindow().getDecorView(), "结婚纪念日"));
    }

    /** switch_yl_nl: a date picked on the lunar wheels is saved as its solar day with date_type "1". */
    @Test
    public void lunarDateIsSavedAsItsSolarDay() {
        IndexActivity index = launchEmptyHome(this);
        EditRemainDayActivity ed = openAddEditor(index);
        ((EditText) ed.findViewById(R.id.et_qname)).setText("春节");
        tap(ed, R.id.switch_yl_nl);
        // In lunar mode the date reads as a four-digit year, two characters in parentheses, four
        // spaces, a month containing 月, the day, a space, then 周 and one character.
        assertTrue(text(ed, R.id.tv_date_text), text(ed, R.id.tv_date_text).matches("\\d{4}\\(..\\)    .+月.+ 周."));
        int lunarYear = openDatePicker(this, ed, R.id.view_show_select_date_page);
        WheelView years = wheel(ed, R.id.options1);
        // Moves to lunar year 2029; indices 0 and 0 below select the first month and its first
        // day.
        years.setCurrentItem(years.getCurrentItem() + 2029 - lunarYear);
        wheel(ed, R.id.options2).setCurrentItem(0);
        wheel(ed, R.id.options3).setCurrentItem(0);
        click(ed, R.id.iv_confirm);
        assertEquals("2029(己酉)    正月初一 周二", text(ed, R.id.tv_date_text));
        // Toggling back shows the same day in solar form; toggling again saves in lunar mode, so
        // date_type is "1" while qdate_cs still holds the solar date.
        tap(ed, R.id.switch_yl_nl);
        assertEquals("2029.02.13    星期二", text(ed, R.id.tv_date_text));
        tap(ed, R.id.switch_yl_nl);

        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        Map<String, String> it = server.items(userid()).get(0);
        assertEquals("2029-02-13", it.get("qdate_cs"));
        assertEquals("1", it.get("date_type"));
    }

    /** Both editors refuse a blank name and stay open; nothing reaches the server. */
    @Test
    public void editorsRefuseAnEmptyName() {
        IndexActivity index = launchEmptyHome(this);
        EditRemainDayActivity ed = openAddEditor(index);
        ((EditText) ed.findViewById(R.id.et_qname)).setText("   ");
        click(ed, R.id.tv_save);
        assertEquals("纪念日名称不能为空", toast());
        assertFalse(ed.isFinishing());

        click(index, R.id.iv_mid_add);
        click(index, R.id.tv_add_can_use_day);
        EditCanUserDayActivity yxq = startNext(index, EditCanUserDayActivity.class);
        // The item editor's name is never filled in, so saving it must be refused as well.
        waitFor("classes", () -> "全部".equals(text(yxq, R.id.tv_classes)));
        click(yxq, R.id.tv_save);
        assertEquals("物品名称不能为空", toast());
        assertFalse(yxq.isFinishing());
        settle();
        // After settling, the server must hold no items from either editor.
        assertTrue(server.items(userid()).isEmpty());
    }

    /** The reminder-time row is VIP only: a non-VIP user is sent to the VIP page; VIP needs a reminder mode first. */
    @Test
    public void reminderTimeIsVipOnly() {
        IndexActivity index = launchEmptyHome(this);
        EditRemainDayActivity ed = openAddEditor(index);
        click(ed, R.id.fl_notice_time);
        // Without VIP the reminder-time row starts CzVipActivity for a result and opens no float
        // here.
        Intent vip = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(CzVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(0, ((ViewGroup) ed.findViewById(R.id.fl_float)).getChildCount());

        // With VIP the row still refuses until a reminder mode is chosen; mode index 5 is saved as
        // tx_type "5".
        becomeVip();
        click(ed, R.id.fl_notice_time);
        assertEquals("请先选择有效提醒模式！", toast());
        pickInFloat(this, ed, R.id.fl_notice_mode, 5);
        click(ed, R.id.fl_notice_time);
        // Hour index 21 and minute index 30 yield 21:30, so both wheels start at zero with one
        // item per unit.
        wheel(ed, R.id.wheelview_hour).setCurrentItem(21);
        wheel(ed, R.id.wheelview_minute).setCurrentItem(30);
        click(ed, R.id.iv_confirm);
        assertEquals("21:30", text(ed, R.id.tv_notice_time));
        ((EditText) ed.findViewById(R.id.et_qname)).setText("提醒");
        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        assertEquals("21:30", server.items(userid()).get(0).get("txtime"));
        assertEquals("5", server.items(userid()).get(0).get("tx_type"));
    }

    /** Home card → detail → edit (saved, detail refreshed) → edit → delete (detail closes). */
    @Test
    public void opensEditsAndDeletesFromDetail() {
        IndexActivity index = launchEmptyHome(this);
        String day = LocalDate.now().plusDays(10).toString();
        // The item is created straight on the server with tx_type "2", which the editor later
        // shows as 提前7天; a date ten days ahead gives 还有10天.
        String qid = dsr("addJnr", "qname", "生日", "qdate", day, "date_type", "0", "repeat_type", "0",
                "tx_type", "2", "istop", "0", "classid", "0").get("qid").getAsString();
        returnToIndex();
        waitFor("home card", () -> shows(index.getWindow().getDecorView(), "生日"));
        click(index, R.id.ll_top_item);
        RemaindAndYxqDetailActivity detail = startNext(index, RemaindAndYxqDetailActivity.class);
        waitFor("detail", () -> "生日".equals(text(detail, R.id.tv_detail_name)));
        assertEquals("目标日    " + day, text(detail, R.id.tv_detail_date));
        assertEquals("还有10天", text(detail, R.id.tv_detail_days));

        click(detail, R.id.tv_detail_edit);
        EditRemainDayActivity ed = startNext(detail, EditRemainDayActivity.class);
        waitFor("loaded", () -> "生日".equals(text(ed, R.id.et_qname)) && "全部".equals(text(ed, R.id.tv_classes)));
        assertEquals("修改纪念日", text(ed, R.id.tv_title));
        assertEquals("提前7天", text(ed, R.id.tv_notice_mode));
        ((EditText) ed.findViewById(R.id.et_qname)).setText("妈妈生日");
        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        assertEquals("妈妈生日", server.items(userid()).get(0).get("qname"));
        // Editing keeps the same qid on the server instead of creating a new item.
        assertEquals(qid, server.items(userid()).get(0).get("qid"));
        // The editor's result is passed to the detail page by hand so it reloads and shows the new
        // name.
        shadowOf(detail).receiveResult(ed.getIntent(), shadowOf(ed).getResultCode(),
                shadowOf(ed).getResultIntent());
        waitFor("detail refreshed", () -> "妈妈生日".equals(text(detail, R.id.tv_detail_name)));

        click(detail, R.id.tv_detail_edit);
        EditRemainDayActivity del = startNext(detail, EditRemainDayActivity.class);
        waitFor("loaded", () -> "妈妈生日".equals(text(del, R.id.et_qname)));
        click(del, R.id.tv_delete);
        // Delete asks for confirmation in the float first; only tv_confirm removes the item.
        assertTrue(shows(del.findViewById(R.id.fl_float), "确定删除此纪念日？"));
        click(del, R.id.tv_confirm);
        waitFor("deleted", del::isFinishing);
        assertEquals("删除成功", toast());
        assertTrue(server.items(userid()).isEmpty());
        shadowOf(detail).receiveResult(del.getIntent(), shadowOf(del).getResultCode(),
                shadowOf(del).getResultIntent());
        // The delete result makes the detail page close itself.
        assertTrue(detail.isFinishing());
    }

    /** DbService: inserting the same day again replaces it (no duplicate, no failure); an absent day reads null. */
    @Test
    public void dbServiceInsertIsIdempotentAndLookupNullWhenAbsent() {
        // Dates far in the future keep these rows apart from any real calendar data.
        DbService db = DbService.getInstance(app);
        YlNlBean a = day("2099-01-01", "初一");
        List<YlNlBean> rows = Arrays.asList(a, day("2099-01-02", "初二"));
        assertTrue(db.insert(rows));
        // Inserting the same two rows again succeeds, since INSERT OR REPLACE overwrites them by
        // yl_date.
        assertTrue(db.insert(rows));
        // Re-inserting 2099-01-01 with 初九 replaces the row, so there are still two rows and the
        // lookup returns 初九.
        assertTrue(db.insert(Collections.singletonList(day("2099-01-01", "初九"))));
        assertEquals(2, db.getAllCanUseYlNlBean().size());
        assertEquals("初九", db.getYlNlBean("2099-01-01").getLunar_day());
        assertNull(db.getYlNlBean("2099-01-03"));
        // An empty list is rejected by insert's guard and returns false.
        assertFalse(db.insert(Collections.<YlNlBean>emptyList()));
    }

    /**
     * Every field is fixed except the date and the lunar day, which are the only values the
     * assertions check.
     */
    private static YlNlBean day(String date, String lunarDay) {
        YlNlBean b = new YlNlBean();
        b.setYl_date(date);
        b.setWeekday("周四");
        b.setLunar_year("2098");
        b.setGz_year("戊午年");
        b.setLunar_month("冬月");
        b.setLunar_day(lunarDay);
        return b;
    }
}
