/*
 * Tests start-up from the first launch: the consent dialog and its refusal chain, account creation
 * and sign-in, optional and forced update dialogs, double back to leave, the splash on returning
 * after a cooldown, and the activation overlay. Dialogs are read through Robolectric's
 * ShadowDialog, and the ad records the test server holds confirm which ad scenes ran. Several
 * rules are timed on the wall clock, so wallClockSleep passes real time where idling the looper
 * alone would not.
 */
package com.lz.localgamedsryjnr;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.SplashActivity;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent, start-up, update offer, leaving, splash on return, activation overlay. */
public class StartupTest extends AppTestBase {

    /**
     * Reads a label from a dialog's own view tree rather than an activity's.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog shownDialog() {
        // Robolectric keeps the last dialog even after dismissal, so a dialog no longer showing
        // counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    private void waitMainPage(IndexActivity index) {
        // The main page is reached only when the splash area is gone, an account id is known and
        // the calendar data has been written to the database.
        waitFor("main page", () -> index.findViewById(R.id.ll_splashad).getVisibility() == View.GONE
                && !userid().isEmpty() && prefs().getCalendarDataIntoDatabase());
    }

    /**
     * For rules the app times on the real clock, where idling the looper does not move time; an
     * interrupt is rethrown unchecked so tests need no throws clause.
     */
    private static void wallClockSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private List<String> scenes() {
        // Scene names of all ad records the server holds, in its order, for contains checks.
        List<String> scenes = new ArrayList<>();
        for (Map<String, String> r : server.adRecords()) scenes.add(r.get("scene"));
        return scenes;
    }

    @Test
    public void consentGivenOnFirstLaunchStartsTheApp() {
        IndexActivity index = launch(false);
        Dialog dialog = shownDialog();
        assertEquals("用户协议与隐私政策", text(dialog, R.id.tv_dialog_title));
        assertTrue(text(dialog, R.id.tv_dialog_message).contains("《隐私政策》"));
        click(dialog.findViewById(R.id.tv_dialog_ok));
        waitMainPage(index);
        // Agreeing is stored, which is what skips the dialog next time.
        assertTrue(prefs().getHasShowysxy());
        // next launch: no consent dialog any more
        ShadowDialog.reset();
        waitMainPage(launch(false));
        assertNull(shownDialog());
    }

    @Test
    public void consentRefusedClosesAppOrAgreedLaterProceeds() {
        IndexActivity index = launch(false);
        // Each refusal brings a further dialog with a different cancel label; only the third
        // closes the app.
        click(shownDialog().findViewById(R.id.tv_dialog_cancel));
        Dialog again = shownDialog();
        assertEquals("仍不同意", text(again, R.id.tv_dialog_cancel));
        click(again.findViewById(R.id.tv_dialog_cancel));
        Dialog last = shownDialog();
        assertEquals("退出应用", text(last, R.id.tv_dialog_cancel));
        click(last.findViewById(R.id.tv_dialog_cancel));
        assertTrue(index.isFinishing());
        settle();
        assertFalse(prefs().getHasShowysxy());
        // Without consent the app finishes and the server holds no account.
        assertTrue("no account without consent", server.userIds().isEmpty());

        IndexActivity second = launch(false);
        click(shownDialog().findViewById(R.id.tv_dialog_cancel));
        // Refusing once, then agreeing on the second dialog, still proceeds and creates the
        // account.
        click(shownDialog().findViewById(R.id.tv_dialog_ok));
        waitMainPage(second);
        assertEquals(1, server.userIds().size());
    }

    @Test
    public void startReachesMainPageWithDeviceAccount() {
        IndexActivity index = launchToMainPage();
        waitFor("home page", () -> index.findViewById(R.id.tv_title) != null);
        assertEquals(app.getString(R.string.app_name), ((TextView) index.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, index.findViewById(R.id.fl_jihuo).getVisibility());
        // The token stored on the device matches the server's record for this user.
        assertEquals(prefs().getToken(), server.user(userid()).get("token"));
        // The new account gets a default class 全部 as its first.
        assertEquals("全部", server.classes(userid()).get(0).get("classname"));
        waitFor("ad config", () -> prefs().getDsrTlNum() == 8);
        // a later start signs in to the same device account
        String first = userid();
        waitMainPage(launch(true));
        settle();
        assertEquals(first, userid());
        // Still one account and the same id: the second start signs in rather than registering
        // again.
        assertEquals(1, server.userIds().size());
    }

    @Test
    public void optionalUpdateOfferedAndNotAgainOnceDismissed() {
        server.setSetting("versionname", "2.0.0");
        // forceupdate 1 gives a dismissible offer; 2, in the next test, gives a forced one.
        server.setSetting("forceupdate", "1");
        server.setSetting("note", "修复了一些问题");
        IndexActivity index = launchToMainPage();
        waitFor("update dialog", () -> shownDialog() != null);
        Dialog dialog = shownDialog();
        assertEquals("发现新版本 2.0.0", text(dialog, R.id.tv_dialog_title));
        assertEquals("修复了一些问题", text(dialog, R.id.tv_dialog_message));
        assertEquals("立即更新", text(dialog, R.id.tv_dialog_ok));
        assertTrue(shadowOf(dialog).isCancelable());
        index.versionCheck();   // a second check's answer, still queued when 以后再说 is tapped
        // Real time passes so that second answer is pending when the cancel is tapped.
        wallClockSleep(500);
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // showing a tab checks the version again: the dismissed version is not offered again
        click(index, R.id.ll_menu_classes);
        settle();
        // The dismissed version 2.0.0 is not offered again, neither by the queued answer nor by
        // the tab's check.
        assertNull(shownDialog());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        server.setSetting("versionname", "3.0.0");
        server.setSetting("forceupdate", "2");
        launchToMainPage();
        waitFor("update dialog", () -> shownDialog() != null);
        Dialog dialog = shownDialog();
        // A forced update hides the cancel button and is not cancelable, so back leaves it
        // showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        IndexActivity index = launchToMainPage();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        index.dispatchKeyEvent(back);
        // The first back only shows the hint.
        assertEquals("再按一次退出程序", toast());
        wallClockSleep(2100); // the app measures the 2 s on the wall clock
        index.dispatchKeyEvent(back);
        assertFalse("too late: only the hint again", index.isFinishing());
        // This press falls within 2 s of the previous one, so the app finishes.
        index.dispatchKeyEvent(back);
        assertTrue(index.isFinishing());
    }

    @Test
    public void splashAdShownAgainAfterCooldown() {
        server.setSetting("kp_cd_sec", "2"); // seconds on the wall clock
        launchToMainPage();   // an earlier run, left with Back: it opens no splash any more
        // The first run's activity is taken down fully before a new one is built from the launch
        // intent.
        indexController.pause().stop().destroy();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        IndexActivity index = controller.get();
        waitFor("config", () -> index.findViewById(R.id.ll_splashad).getVisibility() != View.VISIBLE);
        // back at once, within the cooldown: no splash
        controller.pause().stop();
        // Only looper time passes here; real time stays below kp_cd_sec, so resuming starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        assertNull(shadowOf(index).getNextStartedActivity());
        // back after it
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Over 2 s of real time passes before resuming, so the splash activity is started, and
        // only once.
        wallClockSleep(2100);
        controller.restart().resume();
        SplashActivity splash = startNext(index, SplashActivity.class);
        assertNull("one splash", shadowOf(index).getNextStartedActivity());
        // The splash finishes and records an ad under scene kp2.
        waitFor("splash closes", () -> splash.isFinishing() && scenes().contains("kp2"));
    }

    @Test
    public void activationOverlayForPromotedChannel() {
        // force_active 1 makes the activation overlay show on start.
        server.setSetting("force_active", "1");
        IndexActivity index = launchToMainPage();
        View overlay = index.findViewById(R.id.fl_jihuo);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(index, R.id.iv_jihuo);
        assertEquals(View.GONE, overlay.getVisibility());
        // Closing the overlay records an ad under scene jh.
        waitFor("ad record", () -> scenes().contains("jh"));
        // shown once only
        IndexActivity again = launchToMainPage();
        assertEquals(View.GONE, again.findViewById(R.id.fl_jihuo).getVisibility());
    }
}
