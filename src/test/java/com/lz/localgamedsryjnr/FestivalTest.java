/*
 * Drives the public-festival flow end to end: the home add menu opens the festival list, rows are
 * added one at a time or all at once, and each add is checked both on the test server's stored
 * items and in the list UI. openFestivals must come first, since it returns the list activity that
 * addFirst works on. addFirst always takes the row at adapter position 1, so each add takes
 * whichever festival is now first. The allowance test shares one spent-count preference between
 * list adds and editor saves, and rewinds its timestamp to show the reset.
 */
package com.lz.localgamedsryjnr;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamedsryjnr.activity.CzVipActivity;
import com.lz.localgamedsryjnr.activity.EditRemainDayActivity;
import com.lz.localgamedsryjnr.activity.FestvalListActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.util.Map;

import static com.lz.localgamedsryjnr.AnniversaryTest.launchEmptyHome;
import static com.lz.localgamedsryjnr.AnniversaryTest.shows;
import static com.lz.localgamedsryjnr.AnniversaryTest.tap;
import static com.lz.localgamedsryjnr.AnniversaryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public festivals: add one, add all (VIP only), the free-add allowance and its reset, editing an added festival. */
public class FestivalTest extends AppTestBase {

    /**
     * Milliseconds in one day, 86,400,000; the final 1000L factor makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Preferences singleton for the app context; tests read the synced allowance settings and
     * rewrite the spend counters and timestamp through it.
     */
    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    /**
     * Goes from the home add button to the festival entry, takes the started list activity, and
     * waits until its heading text is laid out before any row is touched.
     */
    private FestvalListActivity openFestivals(IndexActivity index) {
        click(index, R.id.iv_mid_add);
        click(index, R.id.tv_add_festval);
        FestvalListActivity fl = startNext(index, FestvalListActivity.class);
        waitFor("festival list", () -> shows(fl.getWindow().getDecorView(), "中国特有节日"));
        return fl;
    }

    /** Taps the add icon of the first festival row; returns its name. */
    private String addFirst(FestvalListActivity fl) {
        RecyclerView rv = fl.findViewById(R.id.recyclerview);
        // Runs pending main-looper work so the RecyclerView has bound its holders;
        // findViewHolderForAdapterPosition returns null for a position not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the first festival row here; an added festival leaves the list, so a
        // second call picks the next one (春节 first, then 元宵节 in the allowance test).
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        String name = ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString();
        click(row.findViewById(R.id.iv_add));
        return name;
    }

    @Test
    public void addsOneFestivalFromTheList() {
        IndexActivity index = launchEmptyHome(this);
        FestvalListActivity fl = openFestivals(index);
        assertTrue(fl.findViewById(R.id.tv_add_all).isShown());
        String name = addFirst(fl);
        assertEquals("春节", name);
        // Needs both the server-side item and the row's removal from the list, so the assertions
        // below do not race the UI update.
        waitFor("added", () -> server.items(userid()).size() == 1 && !shows(fl.getWindow().getDecorView(), "春节"));
        assertEquals("添加成功", toast());
        Map<String, String> it = server.items(userid()).get(0);
        // Items added from this list are stored with bq_type ggjr, which is what separates them
        // from the user's own entries.
        assertEquals("ggjr", it.get("bq_type"));
        assertEquals("春节", it.get("qname"));
        click(fl, R.id.iv_back);
        assertTrue(fl.isFinishing());
        returnToIndex();
        waitFor("home card", () -> shows(index.getWindow().getDecorView(), "春节"));
    }

    /** Add-all offers VIP to a non-VIP user and adds nothing; for a VIP user it adds every festival left. */
    @Test
    public void addAllIsVipOnly() {
        IndexActivity index = launchEmptyHome(this);
        FestvalListActivity fl = openFestivals(index);
        click(fl, R.id.tv_add_all);
        assertTrue(shows(fl.findViewById(R.id.fl_float), "开通VIP会员后，可一键添加全部节日"));
        click(fl, R.id.ll_cz_vip);
        // The VIP page is started for a result, so it is read from the for-result queue rather
        // than the plain started-activity queue.
        Intent vip = shadowOf(fl).getNextStartedActivityForResult().intent;
        assertEquals(CzVipActivity.class.getName(), vip.getComponent().getClassName());
        settle();
        // After the VIP offer is dismissed, nothing may have reached the server.
        assertTrue(server.items(userid()).isEmpty());

        // Once VIP, the same button adds everything, is swapped for the already-added label, and
        // the server holds 25 items where it held none before.
        becomeVip();
        click(fl, R.id.tv_add_all);
        waitFor("all added", () -> fl.findViewById(R.id.tv_has_add_all).isShown());
        assertFalse(fl.findViewById(R.id.tv_add_all).isShown());
        assertEquals(25, server.items(userid()).size());
    }

    /**
     * With tl_num 1 and tl_num_zs 1 from the server, two adds pass (gift first), the third is refused in the list and
     * a save in the editor too; once tl_reset_day (2) days have passed since the last counted add, it saves again.
     * The edited festival keeps its name and date read-only and is saved with updateGgjr.
     */
    @Test
    public void freeAddAllowanceAndItsReset() {
        // One regular add plus one gift add gives two free adds; the reset window is two days.
        server.setSetting("tl_num", "1");
        server.setSetting("tl_num_zs", "1");
        server.setSetting("tl_reset_day", "2");
        IndexActivity index = launchEmptyHome(this);
        // Launch fetches these settings asynchronously, so the test waits until all three are
        // stored before using the allowance.
        waitFor("ad config stored", () -> prefs().getDsrTlNum() == 1 && prefs().getDsrTlNumZs() == 1
                && prefs().getDsrTlResetDay() == 2);
        FestvalListActivity fl = openFestivals(index);
        addFirst(fl);
        waitFor("first", () -> server.items(userid()).size() == 1 && !shows(fl.getWindow().getDecorView(), "春节"));
        addFirst(fl);
        waitFor("second", () -> server.items(userid()).size() == 2 && !shows(fl.getWindow().getDecorView(), "元宵节"));
        // Both counters now show one: the gift add and the regular add are each used up, so 1 + 1
        // = 2 adds leaves none.
        assertEquals(1, prefs().getSpendNewPersonAddDayTiLiCnt());
        assertEquals(1, prefs().getSpendAddDayTiLiCnt());
        addFirst(fl);
        assertTrue(shows(fl.findViewById(R.id.fl_float), "非会员创建次数已用完"));
        // The unlock offer quotes tl_num, here 1.
        assertTrue(shows(fl.findViewById(R.id.fl_float), "解锁1个"));
        settle();
        // The refused third add must not reach the server.
        assertEquals(2, server.items(userid()).size());

        click(fl, R.id.iv_back);
        returnToIndex();
        waitFor("home cards", () -> shows(index.getWindow().getDecorView(), "元宵节"));
        // Opens the detail of the top home card; the name is read from the detail page rather than
        // assumed, since either festival could be on top.
        click(index, R.id.ll_top_item);
        RemaindAndYxqDetailActivity detail = startNext(index, RemaindAndYxqDetailActivity.class);
        assertEquals("节日", text(detail, R.id.tv_detail_title));
        waitFor("detail", () -> !text(detail, R.id.tv_detail_name).isEmpty());
        String name = text(detail, R.id.tv_detail_name);
        click(detail, R.id.tv_detail_edit);
        EditRemainDayActivity ed = startNext(detail, EditRemainDayActivity.class);
        // Both fields fill in after the editor loads, so the test waits for the name and the class
        // label together.
        waitFor("loaded", () -> name.equals(text(ed, R.id.et_qname)) && "全部".equals(text(ed, R.id.tv_classes)));
        assertFalse(ed.findViewById(R.id.et_qname).isEnabled());
        assertFalse(ed.findViewById(R.id.fl_repeat_mode).isClickable());
        assertEquals("每年重复", text(ed, R.id.tv_repeat_text));
        // Toggling the pin switch gives the save a real change, and a save costs from the same
        // spent allowance as an add.
        tap(ed, R.id.switch_zhiding);
        click(ed, R.id.tv_save);
        assertTrue(shows(ed.findViewById(R.id.fl_float), "非会员编辑次数已用完"));
        settle();
        assertFalse(ed.isFinishing());

        click(ed, R.id.iv_close);
        prefs().setSpentAddDayTiliTime(System.currentTimeMillis() - DAY);   // one day later: tl_reset_day is 2
        click(ed, R.id.tv_save);
        assertTrue(shows(ed.findViewById(R.id.fl_float), "非会员编辑次数已用完"));
        click(ed, R.id.iv_close);
        // Two days back reaches tl_reset_day, so the counter resets to 0 and the save is allowed.
        prefs().setSpentAddDayTiliTime(System.currentTimeMillis() - 2 * DAY);
        click(ed, R.id.tv_save);
        waitFor("saved", ed::isFinishing);
        for (Map<String, String> it : server.items(userid())) {
            // Only the edited festival is pinned (istop 1) and the other stays 0; its qname is the
            // assertion message so a failure shows which item broke.
            assertEquals(it.get("qname"), name.equals(it.get("qname")) ? "1" : "0", it.get("istop"));
        }
        // Reset to 0, then the save spent one, giving 1.
        assertEquals(1, prefs().getSpendAddDayTiLiCnt());
    }
}
