/*
 * Checks the home and classes tabs against items created on the test server, including card order,
 * day counts, tag icons and cell colours. It also covers the add menu's free allowance with its ad
 * or VIP offer, the tap debounce, and a push notification that opens an item's detail. jnr and yxq
 * create items through dsr; reopenWith launches once so an account exists, lets the server hold
 * data, then launches again so the home list loads it. list and row find a fragment's RecyclerView
 * and a bound row, and text, bg and tag read a label, a background colour and an icon resource id
 * from it. useFreeAdds writes the three allowance preferences directly, so each case starts from
 * exact counts.
 */
package com.lz.localgamedsryjnr;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamedsryjnr.activity.CzVipActivity;
import com.lz.localgamedsryjnr.activity.EditRemainDayActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;
import com.lz.localgamedsryjnr.activity.UmengClickActivity;
import com.lz.localgamedsryjnr.fragment.FragmentClasses;
import com.lz.localgamedsryjnr.fragment.FragmentIndex;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.sql.DbService;
import com.next.easynavigation.view.EasyNavigationBar;
import com.umeng.message.UmengNotifyClick;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, tab switching, the add menu and its free-add allowance, the unlock ad, and a push opening an item. */
public class HomeTest extends AppTestBase {

    /**
     * Indexed by DayOfWeek.getValue() - 1, which runs Monday = 1 to Sunday = 7, so Monday maps to
     * index 0.
     */
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    /**
     * ISO yyyy-MM-dd date offset from today, the format the server calls take as qdate and
     * start_date.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** "2025.03.05    星期三" as the cards show a solar target date. */
    private static String shown(int offset, String gap) {
        LocalDate d = LocalDate.now().plusDays(offset);
        // Dashes become dots, then gap, then the weekday: a Wednesday gives getValue 3 and
        // WEEK[2]. The hero card uses a four-space gap and the paired cells one space.
        return d.toString().replace('-', '.') + gap + WEEK[d.getDayOfWeek().getValue() - 1];
    }

    /**
     * Creates a solar, non-repeating anniversary in class 0, optionally pinned, and returns the
     * server's qid so a push can refer to it.
     */
    private String jnr(String name, int offset, boolean top) {
        return dsr("addJnr", "qname", name, "qdate", day(offset), "date_type", "0", "repeat_type", "0",
                "istop", top ? "1" : "0", "classid", "0").get("qid").getAsString();
    }

    /**
     * An expiry item lasting days from start; its end is start + days relative to today, e.g. -5 +
     * 3 is 2 days ago and -1 + 8 is 7 days ahead.
     */
    private void yxq(String name, int start, int days) {
        dsr("addYxq", "qname", name, "start_date", day(start), "date_type", "0", "bz_type", "0", "bz_num", "" + days);
    }

    /**
     * Fragments are attached lazily, so this waits until one of exactly this class has a view. The
     * one-element array lets the lambda hand the found list out, and a later match overwrites an
     * earlier one.
     */
    private RecyclerView list(IndexActivity index, Class<?> page) {
        View[] found = new View[1];
        waitFor("page " + page.getSimpleName(), () -> {
            for (Fragment f : index.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) found[0] = f.getView().findViewById(R.id.recyclerview);
            }
            return found[0] != null;
        });
        return (RecyclerView) found[0];
    }

    /** The row at pos of the list, scrolled into view. */
    private View row(RecyclerView rv, int pos) {
        // Scrolling and then idling 100 ms of looper time lets the row bind; without it an
        // off-screen position has no holder and the assertion fails with the row number.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, holder);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int bg(View parent, int id) {
        // The cell background must be a GradientDrawable; its colour state list's default colour
        // is the solid fill.
        return ((GradientDrawable) parent.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static int tag(View parent, int id) {
        // Robolectric records which resource a drawable was inflated from, so icons are compared
        // by resource id rather than by pixels.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View root(android.app.Activity activity) {
        // The activity's content view, for views that sit outside any fragment list.
        return activity.findViewById(android.R.id.content);
    }

    /** Registers the device account, lets the server hold data for it, then opens the app again. */
    private IndexActivity reopenWith(Runnable serverData) {
        // The first launch registers the account so dsr has a user; the data exists only before
        // the second launch, whose home load shows it.
        launchToMainPage();
        serverData.run();
        return launchToMainPage();
    }

    private void useFreeAdds(int used, int bonus, int daysAgo) {
        // Moves the last counted spend daysAgo days back, then sets the regular and gift counts it
        // used.
        prefs().setSpentAddDayTiliTime(System.currentTimeMillis() - daysAgo * 86400000L);
        prefs().setSpendAddDayTiLiCnt(used);
        prefs().setSpendNewPersonAddDayTiLiCnt(bonus);
    }

    private IndexActivity launchWithAdConfig() {
        IndexActivity index = launchToMainPage();
        // The later allowance cases count against tl_num 8 and tl_reset_day 1, so they must be
        // stored first.
        waitFor("ad config", () -> prefs().getDsrTlNum() == 8 && prefs().getDsrTlResetDay() == 1);
        return index;
    }

    private boolean addMenuShown(IndexActivity index) {
        return index.findViewById(R.id.fl_select_page).getVisibility() == View.VISIBLE;
    }

    private void closeAddMenu(IndexActivity index) {
        // A tap on the menu overlay itself closes it; the wait keeps the next click from landing
        // on a menu still shown.
        click(index, R.id.fl_select_page);
        waitFor("add menu closed", () -> !addMenuShown(index));
    }

    @Test
    public void homeTabShowsServerItemsAsHeroCardAndRowsOfTwo() {
        IndexActivity index = reopenWith(() -> {
            jnr("生日", 5, false);
            jnr("会议", 2, false);
            jnr("旅行", 30, false);
        });
        RecyclerView rv = list(index, FragmentIndex.class);
        // Three items give two adapter rows: the nearest (会议, 2 days) becomes the hero card and
        // the other two share one paired row.
        waitFor("home list", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(app.getString(R.string.app_name), text(root(index), R.id.tv_title));
        View hero = row(rv, 0);
        assertEquals("会议", text(hero, R.id.tv_qname));
        assertEquals("2", text(hero, R.id.tv_qdays));
        // The hero prefixes its date with 目标日 and four spaces and uses the four-space gap before
        // the weekday.
        assertEquals("目标日    " + shown(2, "    "), text(hero, R.id.tv_qtime));
        View pair = row(rv, 1);
        assertEquals("生日", text(pair, R.id.tv_title1));
        assertEquals("5", text(pair, R.id.tv_days1));
        assertEquals(shown(5, " "), text(pair, R.id.tv_distance1));
        assertEquals(View.VISIBLE, pair.findViewById(R.id.fl_item2).getVisibility());
        assertEquals("旅行", text(pair, R.id.tv_title2));
        assertEquals("30", text(pair, R.id.tv_days2));
        assertEquals(Color.parseColor("#2ca278"), bg(pair, R.id.fl_item1));   // each cell its own colour
        assertEquals(Color.parseColor("#187cc2"), bg(pair, R.id.fl_item2));
        // With items present, the empty-page view stays gone.
        assertEquals(View.GONE, index.findViewById(R.id.fl_empty_page).getVisibility());
    }

    // rules: pinned first, pairing with an odd leftover, day count and tag for future/past and expiry/expired
    @Test
    public void homeListPinsFirstPairsTheRestAndTagsFutureAndPastDays() {
        IndexActivity index = reopenWith(() -> {
            jnr("入职", -40, false);
            jnr("毕业", -10, false);
            yxq("面包", -5, 3);   // expired 2 days ago
            yxq("酸奶", -1, 8);   // expires in 7 days
            jnr("会议", 3, false);
            jnr("体检", 200, true);
        });
        RecyclerView rv = list(index, FragmentIndex.class);
        // Six items give four rows: the pinned one as hero, then five left in pairs of 2, 2 and 1.
        waitFor("home list", () -> rv.getAdapter().getItemCount() == 4);
        View hero = row(rv, 0);
        // 体检 is 200 days away but pinned, so it leads ahead of nearer items.
        assertEquals("体检", text(hero, R.id.tv_qname));
        assertEquals("200", text(hero, R.id.tv_qdays));
        // The hero's future-day icon differs from the paired cells' future icon below.
        assertEquals(R.mipmap.public_icon_dayafter, tag(hero, R.id.iv_qtag));

        View r1 = row(rv, 1);
        // Unpinned future items come nearest first, anniversaries and unexpired expiry items alike
        // (会议 in 3, 酸奶 in 7), each with its own tag.
        assertEquals("会议", text(r1, R.id.tv_title1));
        assertEquals("3", text(r1, R.id.tv_days1));
        assertEquals(R.mipmap.public_icon_dayafters, tag(r1, R.id.iv_qtag1));
        assertEquals("酸奶", text(r1, R.id.tv_title2));
        assertEquals("7", text(r1, R.id.tv_days2));
        assertEquals(R.mipmap.public_icon_dayovers, tag(r1, R.id.iv_qtag2));

        View r2 = row(rv, 2);
        // Past items follow, nearest first: 面包 expired 2 days ago, then 毕业 10 days ago, then 入职 40
        // days ago.
        assertEquals("面包", text(r2, R.id.tv_title1));
        assertEquals("2", text(r2, R.id.tv_days1));
        assertEquals(R.mipmap.public_icon_dayouts, tag(r2, R.id.iv_qtag1));
        assertEquals("毕业", text(r2, R.id.tv_title2));
        assertEquals("10", text(r2, R.id.tv_days2));
        assertEquals(R.mipmap.public_icon_daybefores, tag(r2, R.id.iv_qtag2));

        View r3 = row(rv, 3);
        assertEquals("入职", text(r3, R.id.tv_title1));
        assertEquals("40", text(r3, R.id.tv_days1));
        // An odd leftover fills only the first cell; the second is gone.
        assertEquals(View.GONE, r3.findViewById(R.id.fl_item2).getVisibility());
    }

    // rule: an entry with no calendar day is left out, and the entry after it still gets a row
    @Test
    public void homeListKeepsTheEntryAfterOneWithoutACalendarDay() {
        IndexActivity index = reopenWith(() -> {
            jnr("会议", 3, false);
            dsr("addJnr", "qname", "远行", "qdate", "2051-01-01", "date_type", "0", "repeat_type", "0",
                    "istop", "0", "classid", "0");
            jnr("毕业", -10, false);
        });
        RecyclerView rv = list(index, FragmentIndex.class);
        // Of three entries one is dropped, so the hero plus one row makes two, and 毕业 still fills
        // that row.
        waitFor("home list", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("毕业", text(row(rv, 1), R.id.tv_title1));
    }

    // rule: a reload builds its rows off the main thread and leaves the shown ones until the adapter is told
    @Test
    public void homeListReloadKeepsTheShownRowsUntilTheAdapterIsTold() {
        IndexActivity index = reopenWith(() -> jnr("生日", 5, false));
        RecyclerView rv = list(index, FragmentIndex.class);
        // The first load shows one item; the second is added on the server afterwards.
        waitFor("home list", () -> rv.getAdapter().getItemCount() == 1);
        jnr("会议", 2, false);
        synchronized (DbService.class) {   // the rebuild's calendar look-ups wait here
            // Switching to classes and back asks for a reload while the lock is held.
            click(index, R.id.ll_menu_classes);
            click(index, R.id.ll_menu_index);
            settle();
            // The rebuild cannot finish, so the adapter still reports the old count.
            assertEquals(1, rv.getAdapter().getItemCount());
        }
        // Leaving the synchronized block frees the rebuild, which then delivers both rows.
        waitFor("home list reloaded", () -> rv.getAdapter().getItemCount() == 2);
    }

    // rule: an empty answer to the list leaves the home list free to load again
    @Test
    public void homeListLoadsAgainAfterAnEmptyAnswer() {
        IndexActivity index = reopenWith(() -> {
            jnr("生日", 5, false);
            // The next queryDsrList call is answered with an empty body.
            server.answerNextWith("queryDsrList", "");
        });
        RecyclerView rv = list(index, FragmentIndex.class);
        settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        click(index, R.id.ll_menu_classes);
        click(index, R.id.ll_menu_index);
        // The tab round-trip reloads, and the list fills with the item the empty answer hid.
        waitFor("home list loaded", () -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void menuSwitchesBetweenHomeAndClassesTabs() {
        IndexActivity index = launchToMainPage();
        EasyNavigationBar bar = index.findViewById(R.id.navigationBar);
        RecyclerView home = list(index, FragmentIndex.class);   // a reload asked while its first load is out is dropped
        // With no items yet, the first load ends on the empty page; the test waits for it so its
        // later reload is not dropped.
        waitFor("first home load", () -> index.findViewById(R.id.fl_empty_page).getVisibility() == View.VISIBLE);
        RecyclerView classes = list(index, FragmentClasses.class);

        click(index, R.id.ll_menu_classes);
        assertEquals(1, bar.getCurrentPosition());
        assertEquals(R.mipmap.toolbar_type_on, tag(root(index), R.id.iv_menu_classes));
        assertEquals(R.mipmap.toolbar_index_off, tag(root(index), R.id.iv_menu_index));
        // A fresh account's classes list has two rows, with 全部 first.
        waitFor("classes list", () -> classes.getAdapter().getItemCount() == 2);
        assertEquals("全部", text(row(classes, 0), R.id.tv_name));

        // The item is created while the classes tab shows, so only the reload on switching back
        // can show it.
        jnr("会议", 3, false);
        click(index, R.id.ll_menu_index);
        assertEquals(0, bar.getCurrentPosition());
        assertEquals(R.mipmap.toolbar_index_on, tag(root(index), R.id.iv_menu_index));
        assertEquals(R.mipmap.toolbar_type_off, tag(root(index), R.id.iv_menu_classes));
        waitFor("home list reloaded", () -> home.getAdapter().getItemCount() == 1);
        assertEquals("会议", text(row(home, 0), R.id.tv_qname));
    }

    @Test
    public void addMenuOpensWithinAllowanceAndOffersAdOrVipPastIt() {
        IndexActivity index = launchWithAdConfig();
        // Within the allowance the add menu opens directly.
        click(index, R.id.iv_mid_add);
        assertTrue(addMenuShown(index));
        assertEquals(View.VISIBLE, index.findViewById(R.id.tv_add_remaind_day).getVisibility());
        closeAddMenu(index);

        // Eight regular plus four gift adds used uses up the whole free allowance this config
        // grants.
        useFreeAdds(8, 4, 0);
        click(index, R.id.iv_mid_add);
        assertFalse(addMenuShown(index));
        View floatView = index.findViewById(R.id.fl_float);
        assertEquals("非会员创建次数已用完", text(floatView, R.id.tv_title));
        // The unlock offer quotes tl_num, 8.
        assertEquals("解锁8个", text(floatView, R.id.tv_jiesuo));
        assertEquals(View.VISIBLE, floatView.findViewById(R.id.fl_jiesuo_ad).getVisibility());
        click(floatView.findViewById(R.id.ll_cz_vip));
        // Unlike the festival list, the home screen starts the VIP page as a plain activity.
        Intent vip = shadowOf(index).getNextStartedActivity();
        assertEquals(CzVipActivity.class.getName(), vip.getComponent().getClassName());
    }

    // rules: allowance boundary, reset after tl_reset_day, ad option hidden once force_vip_value ads were watched
    @Test
    public void freeAddAllowanceBoundaryResetAndForcedVip() {
        server.setSetting("force_vip_value", "2");
        IndexActivity index = launchWithAdConfig();
        View floatView = index.findViewById(R.id.fl_float);

        // Eight plus three is 11 of 12, so one add is left and the menu still opens.
        useFreeAdds(8, 3, 0);
        click(index, R.id.iv_mid_add);
        assertTrue("11 of 12 used", addMenuShown(index));
        closeAddMenu(index);

        // Thirteen used but one day ago: tl_reset_day 1 has passed, so the regular count resets to
        // 0 and the menu opens.
        useFreeAdds(9, 4, 1);
        click(index, R.id.iv_mid_add);
        assertTrue("reset after a day", addMenuShown(index));
        assertEquals(0, prefs().getSpendAddDayTiLiCnt());
        closeAddMenu(index);

        // Over the limit today with one ad watched, below force_vip_value 2, so the ad option is
        // still offered.
        useFreeAdds(9, 4, 0);
        prefs().setScanAddDayTiLiAdCnt(1);
        click(index, R.id.iv_mid_add);
        assertFalse(addMenuShown(index));
        assertEquals(View.VISIBLE, floatView.findViewById(R.id.fl_jiesuo_ad).getVisibility());
        click(floatView.findViewById(R.id.iv_close));

        // Two ads watched reaches force_vip_value, so only the VIP option remains.
        prefs().setScanAddDayTiLiAdCnt(2);
        click(index, R.id.iv_mid_add);
        assertEquals(View.GONE, floatView.findViewById(R.id.fl_jiesuo_ad).getVisibility());
        assertEquals(View.VISIBLE, floatView.findViewById(R.id.ll_cz_vip).getVisibility());
    }

    @Test
    public void watchingTheUnlockAdOpensTheAddMenuAgain() {
        IndexActivity index = launchWithAdConfig();
        useFreeAdds(8, 4, 0);
        click(index, R.id.iv_mid_add);
        View floatView = index.findViewById(R.id.fl_float);
        // Clicking the ad option must end with the float emptied, one ad counted, the regular
        // count reset and the menu open.
        click(floatView.findViewById(R.id.fl_jiesuo_ad));
        waitFor("add menu after the ad", () -> addMenuShown(index));
        assertEquals(0, ((android.view.ViewGroup) floatView).getChildCount());
        assertEquals(1, prefs().getScanAddDayTiLiAdCnt());
        assertEquals(0, prefs().getSpendAddDayTiLiCnt());
        // The user id is read once into a local so the lambda can use it as an effectively final
        // value.
        String uid = userid();
        waitFor("ad record", () -> server.adRecords().stream()
                .anyMatch(r -> "js".equals(r.get("scene")) && uid.equals(r.get("userid"))));
    }

    // rule: AntiShake drops a quick second click on one view; a nested performClick on another view passes
    @Test
    public void antiShakeDropsQuickRepeatButNotNestedClickOnAnotherView() {
        IndexActivity index = launchToMainPage();
        click(index, R.id.iv_mid_add);
        assertTrue(addMenuShown(index));
        click(index, R.id.tv_add_remaind_day);   // its onClick performClicks fl_select_page to close the menu
        waitFor("menu closed by the nested click", () -> !addMenuShown(index));
        assertEquals(EditRemainDayActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        click(index, R.id.ll_menu_classes);
        android.view.ViewGroup floats = index.findViewById(R.id.fl_float);
        click(index, R.id.iv_add_class);
        // Closing the float empties it again.
        floats.findViewById(R.id.iv_close).performClick();
        // performClick still reports true because a listener is attached; that the click was
        // dropped shows only in the float staying empty.
        assertTrue(index.findViewById(R.id.iv_add_class).performClick());   // again within 500 ms: dropped
        assertEquals(0, floats.getChildCount());
        // A later click through the helper is accepted and opens the float again with one child.
        click(index, R.id.iv_add_class);
        assertEquals(1, floats.getChildCount());
    }

    @Test
    public void notificationOpensTheItemDetail() {
        launchToMainPage();
        String qid = jnr("结婚纪念日", 12, false);
        Intent push = new Intent(app, UmengClickActivity.class).putExtra(UmengNotifyClick.EXTRA_MESSAGE,
                "{\"uid\":\"" + userid() + "\",\"bq_type\":\"jnr\",\"qid\":\"" + qid + "\"}")
                .putExtra("uid", userid()).putExtra("bq_type", "jnr").putExtra("qid", qid);   // the same keys raw too
        UmengClickActivity click = Robolectric.buildActivity(UmengClickActivity.class, push).setup().get();
        // The click activity finishes at once and, with no running task, starts the home activity,
        // which then opens the detail.
        assertTrue(click.isFinishing());
        IndexActivity index = startNext(click, IndexActivity.class);
        waitFor("detail started", () -> shadowOf(index).peekNextStartedActivity() != null);
        RemaindAndYxqDetailActivity detail = startNext(index, RemaindAndYxqDetailActivity.class);
        waitFor("detail", () -> "结婚纪念日".equals(text(root(detail), R.id.tv_detail_name)));
        // The detail shows the 12-day distance to the item created above.
        assertEquals("还有12天", text(root(detail), R.id.tv_detail_days));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();   // the app runs: one detail
        task.baseActivity = new ComponentName(app, IndexActivity.class);
        // Robolectric's ActivityManager now reports a task whose base is the home activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        UmengClickActivity hot = Robolectric.buildActivity(UmengClickActivity.class, push).setup().get();
        // With the app running, the push goes straight to the detail, and only one activity is
        // started.
        assertEquals(RemaindAndYxqDetailActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(hot).getNextStartedActivity());
    }
}
