/*
 * Checks the classes tab of IndexActivity against the server, on screen and in stored data. Each
 * test calls classesTab, which launches to the main page, runs a Runnable that writes classes and
 * items straight to the server through dsr, and only then opens the tab, so the tab's first load
 * sees that data. Rows are found by name among the RecyclerView's current children. The add,
 * rename and delete forms appear inside the fl_float container, and results are compared with the
 * server's classes and items for the current user. index and floats are set by classesTab and read
 * by the tests afterwards.
 */
package com.lz.localgamedsryjnr;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lz.localgamedsryjnr.activity.ClassesDetailListActivity;
import com.lz.localgamedsryjnr.activity.EditRemainDayActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.fragment.FragmentClasses;
import com.lz.localgamedsryjnr.utils.sql.DbService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static com.lz.localgamedsryjnr.HomeTest.bg;
import static com.lz.localgamedsryjnr.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The classes tab: counts, add, rename, delete, a class's own list, and the server's refusals. */
public class ClassesTest extends AppTestBase {

    private IndexActivity index;
    /**
     * The container the tab's forms and confirmations are put into; zero children means the form
     * has closed.
     */
    private ViewGroup floats;

    private String addClass(String name) {
        // Returns the classid the server gave the new class.
        return dsr("addClass", "classname", name).get("classid").getAsString();
    }

    private String jnr(String name, String classid) {
        // Items are dated nine days from today, so their cards show 9 days left; classid "0" puts
        // an item in no named class.
        return dsr("addJnr", "qname", name, "qdate", LocalDate.now().plusDays(9).toString(), "date_type", "0",
                "repeat_type", "0", "istop", "0", "classid", classid).get("qid").getAsString();
    }

    /** Starts the app, lets the server hold data for the account, then shows the classes tab. */
    private RecyclerView classesTab(Runnable serverData) {
        // serverData runs after launchToMainPage has made the account, because dsr needs its user
        // id, and before the tab is clicked, so the tab's first load includes the data.
        index = launchToMainPage();
        floats = index.findViewById(R.id.fl_float);
        serverData.run();
        click(index, R.id.ll_menu_classes);
        // The fragment is found by type among those attached, and its RecyclerView is returned so
        // later calls see the rows it loads.
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentClasses) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no classes page");
    }

    /** The shown row named name, or null. */
    private static View row(RecyclerView rv, String name) {
        // Only children that are laid out are searched, so a row off screen reads as missing; a
        // child whose fl_item is not visible never matches.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v.findViewById(R.id.fl_item).getVisibility() == View.VISIBLE && name.equals(text(v, R.id.tv_name))) return v;
        }
        return null;
    }

    private View waitRow(RecyclerView rv, String name) {
        waitFor("row " + name, () -> row(rv, name) != null);
        // The row is looked up again after the wait, because the condition only reports that it
        // exists.
        return row(rv, name);
    }

    private String className(String classid) {
        // The name is read from the server, not from the list, and is null once the class is gone.
        for (Map<String, String> c : server.classes(userid())) {
            if (classid.equals(c.get("classid"))) return c.get("classname");
        }
        return null;
    }

    // 全部 offers no rename/delete
    @Test
    public void classesTabShowsEachClassWithItsCount() {
        // Two items in 工作 and one with classid "0" give counts of 2 for 工作, 0 for 家庭 and 3 for 全部.
        RecyclerView rv = classesTab(() -> {
            String work = addClass("工作");
            addClass("家庭");
            jnr("周报", work);
            jnr("述职", work);
            jnr("生日", "0");
        });
        View all = waitRow(rv, "全部");
        assertEquals("3", text(all, R.id.tv_cnt));
        assertEquals(View.GONE, all.findViewById(R.id.iv_update).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.iv_delete).getVisibility());
        View work = waitRow(rv, "工作");
        assertEquals("2", text(work, R.id.tv_cnt));
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_update).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_delete).getVisibility());
        assertEquals("0", text(waitRow(rv, "家庭"), R.id.tv_cnt));
        assertEquals(4, rv.getAdapter().getItemCount());   // three classes and the spacer
    }

    @Test
    public void addsAClass() {
        RecyclerView rv = classesTab(() -> { });
        waitRow(rv, "全部");
        click(index, R.id.iv_add_class);
        ((EditText) floats.findViewById(R.id.et_name)).setText(" 旅行 ");
        // The row is later found under the bare name, so the spaces around the typed name must
        // have been dropped.
        click(floats.findViewById(R.id.tv_add));
        // Success removes the form from floats.
        assertEquals(0, floats.getChildCount());
        assertEquals("0", text(waitRow(rv, "旅行"), R.id.tv_cnt));
        assertEquals("添加成功", toast());
        // One added class makes two, so the server already lists one class for a new account; the
        // delete test's count of 1 shows the same thing.
        assertEquals(2, server.classes(userid()).size());
    }

    @Test
    public void renamesAClass() {
        // A one-element array lets the lambda store the id it gets, since a lambda cannot assign a
        // local variable.
        String[] id = new String[1];
        RecyclerView rv = classesTab(() -> id[0] = addClass("工作"));
        click(waitRow(rv, "工作").findViewById(R.id.iv_update));
        ((EditText) floats.findViewById(R.id.et_name)).setText("学习");
        click(floats.findViewById(R.id.tv_update));
        waitRow(rv, "学习");
        // The old name must be gone, not merely joined by the new one.
        assertNull(row(rv, "工作"));
        assertEquals("修改成功", toast());
        assertEquals("学习", className(id[0]));
    }

    // Its items move to 全部
    @Test
    public void deletesAClassAndItsItemsMoveToAll() {
        String[] qid = new String[1];
        RecyclerView rv = classesTab(() -> qid[0] = jnr("周报", addClass("工作")));
        click(waitRow(rv, "工作").findViewById(R.id.iv_delete));
        click(floats.findViewById(R.id.tv_confirm));
        waitFor("row removed", () -> row(rv, "工作") == null);
        assertEquals("删除成功", toast());
        assertEquals(1, server.classes(userid()).size());
        // The item stays on the server with classid "0" instead of being deleted along with its
        // class.
        Map<String, String> item = server.items(userid()).get(0);
        assertEquals(qid[0], item.get("qid"));
        assertEquals("0", item.get("classid"));
    }

    @Test
    public void opensAClassListAndAddsIntoThatClass() {
        String[] work = new String[1];
        RecyclerView rv = classesTab(() -> {
            work[0] = addClass("工作");
            jnr("周报", work[0]);
            jnr("生日", "0");
        });
        // Clicking the card starts ClassesDetailListActivity, which startNext builds from that
        // intent.
        click(waitRow(rv, "工作").findViewById(R.id.fl_item));
        ClassesDetailListActivity list = startNext(index, ClassesDetailListActivity.class);
        // The content root is passed because text looks a view up by id inside a parent view.
        assertEquals("工作", text(list.findViewById(android.R.id.content), R.id.tv_classname));
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // Both counts must be 1: the adapter holds only this class's item, and the row is laid
        // out, so getChildAt(0) exists.
        waitFor("class items", () -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        assertEquals("周报", text(grid.getChildAt(0), R.id.tv_title));
        // 9 follows from jnr dating every item nine days after today.
        assertEquals("9", text(grid.getChildAt(0), R.id.tv_days));

        // The add entry sits in a select panel that iv_show_select opens, so the panel must be
        // visible before tv_add_remaind_day is clicked.
        click(list, R.id.iv_show_select);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_select_page).getVisibility());
        click(list, R.id.tv_add_remaind_day);
        EditRemainDayActivity edit = startNext(list, EditRemainDayActivity.class);
        View form = edit.findViewById(android.R.id.content);
        // The editor fills these in the background; the class must already be preset to 工作 from
        // the list, and a date shown, before the name is typed.
        waitFor("class and date", () -> "工作".equals(text(form, R.id.tv_classes)) && !text(form, R.id.tv_date_text).isEmpty());
        ((EditText) edit.findViewById(R.id.et_qname)).setText("述职");
        click(edit, R.id.tv_save);
        waitFor("saved", () -> "保存成功".equals(toast()));
        // The new item is the third one the server lists for the account, after the two made in
        // set-up.
        Map<String, String> added = server.items(userid()).get(2);
        assertEquals("述职", added.get("qname"));
        assertEquals(work[0], added.get("classid"));
    }

    // rule: a class's list rebuilds off the main thread, keeps the shown cards until the adapter is told, and
    // colours each card its own
    @Test
    public void classListReloadKeepsShownCardsUntilToldAndColoursEachCard() {
        String[] work = new String[1];
        RecyclerView rv = classesTab(() -> {
            work[0] = addClass("工作");
            jnr("周报", work[0]);
        });
        click(waitRow(rv, "工作").findViewById(R.id.fl_item));
        // The controller is kept, unlike in startNext, so the activity can be paused and resumed
        // later.
        ActivityController<ClassesDetailListActivity> list = Robolectric.buildActivity(ClassesDetailListActivity.class,
                shadowOf(index).getNextStartedActivity()).setup();
        RecyclerView grid = list.get().findViewById(R.id.recyclerview);
        waitFor("class items", () -> grid.getAdapter().getItemCount() == 1);
        // The item is added on the server only; the open list learns of it when it reloads on
        // resume.
        jnr("述职", work[0]);
        synchronized (DbService.class) {   // the rebuild's calendar look-ups wait here
            // Holding DbService's lock stalls the rebuild while settle runs the main looper, so an
            // adapter count still at 1 shows the shown cards were kept.
            list.pause().resume();
            settle();
            assertEquals(1, grid.getAdapter().getItemCount());
        }
        // Leaving the synchronized block lets the rebuild finish, and only then may the second
        // card appear.
        waitFor("class items reloaded", () -> grid.getChildCount() == 2);
        // The two cards must get different fixed colours, one per position.
        assertEquals(Color.parseColor("#2ca278"), bg(grid.getChildAt(0), R.id.fl_item));
        assertEquals(Color.parseColor("#187cc2"), bg(grid.getChildAt(1), R.id.fl_item));
    }

    // rule: the server's refusal is shown as a toast and the list stays; an empty name is refused before sending
    @Test
    public void serverRefusalShowsItsMessageAndEmptyNameIsRefused() {
        String[] id = new String[1];
        RecyclerView rv = classesTab(() -> id[0] = addClass("工作"));
        View work = waitRow(rv, "工作");
        // The open tab is not told of this, so it still shows the row.
        dsr("deleteClass", "classid", id[0]);   // removed meanwhile on another device
        click(work.findViewById(R.id.iv_update));
        ((EditText) floats.findViewById(R.id.et_name)).setText("学习");
        click(floats.findViewById(R.id.tv_update));
        // The toast text comes from the server's refusal.
        waitFor("rename refused", () -> "分类不存在".equals(toast()));
        // The delete refusal has the same text, so the earlier toast is cleared so it cannot
        // satisfy the next wait.
        ShadowToast.reset();
        click(work.findViewById(R.id.iv_delete));
        click(floats.findViewById(R.id.tv_confirm));
        waitFor("delete refused", () -> "分类不存在".equals(toast()));
        // After both refusals the row is still on screen.
        assertNotNull(row(rv, "工作"));

        click(index, R.id.iv_add_class);
        ((EditText) floats.findViewById(R.id.et_name)).setText("  ");
        // A name of only spaces counts as empty: the toast is there at once, without waiting, and
        // the form stays open in floats.
        click(floats.findViewById(R.id.tv_add));
        assertEquals("分类名称不能为空", toast());
        assertEquals(1, floats.getChildCount());
        // settle gives any request time to arrive; one class on the server means nothing was sent.
        settle();
        assertEquals(1, server.classes(userid()).size());
    }
}
