/*
 * Gives every app test the same starting point and the tools to drive the app under Robolectric.
 * Before each test, setUpApp resets the BackendStandIn server, takes the test Application and
 * clears the lifecycle library's process-wide state before installing
 * ProcessLifecycleOwnerInitializer. Tests start IndexActivity through launch or launchToMainPage,
 * which keep indexController for returnToIndex. They then step the main looper with waitFor,
 * settle and click while the app's background threads run in real time. dsr and becomeVip write to
 * the server over HTTP as the user held in SharedPreferencesUtil, and closeAppDialog drains late
 * answers and closes the shared dialog after each test.
 */
package com.lz.localgamedsryjnr;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.MyActivity;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.DialogUtil;
import com.lz.localgamedsryjnr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh backend stand-in, the lifecycle provider, and helpers that let the app's work run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The server the app talks to during a test; subclasses read what the app sent through calls
     * such as items, classes and user.
     */
    protected BackendStandIn server;
    protected Application app;

    @Before
    public void setUpApp() {
        server = BackendStandIn.start();
        // reset follows start so each test begins without server data from an earlier test,
        // whatever start hands back.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Order matters: the statics are cleared first, so setupContentProvider initializes the
        // lifecycle library for this test's Application instead of finding it already marked as
        // initialized.
        resetProcessLifecycle();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The lifecycle library's process-wide statics outlive a test's Application: start them afresh. */
    private static void resetProcessLifecycle() {
        try {
            // LifecycleDispatcher is reached by name and its sInitialized flag is set back to
            // false, so the next initialization runs again.
            Field f = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            f.setAccessible(true);
            ((AtomicBoolean) f.get(null)).set(false);
            Object owner = ProcessLifecycleOwner.get();
            // The counters go back to 0 and the pause and stop flags back to true, the state the
            // owner holds before any activity has started, so this test's first activity counts as
            // a fresh start.
            for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                f = ProcessLifecycleOwner.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(owner, name.endsWith("Sent") ? (Object) true : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the set-up instead of letting the test run with state
            // left from an earlier one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers still in flight would reach the next test's main looper, and DialogUtil keeps its dialog in a static
     * and shows no second one while it is up: let the answers land here, then close the dialog.
     */
    @After
    public void closeAppDialog() throws InterruptedException {
        // Three rounds of a 100 ms real sleep followed by running queued main-thread work give
        // background answers about 300 ms to post their callbacks before the dialog is checked.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = DialogUtil.getInstance().getMyDialog();
        // Only a dialog that is still showing is dismissed; the value is null when no dialog was
        // ever made.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** Runs the main looper (and the clock) until the condition holds; background threads get real time. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The 20-second limit is counted in wall time, not on the looper clock, because the app's
        // network and database work runs on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the scheduler clock 100 ms ahead and runs whatever is due, so
            // delayed posts also get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            // The time check comes after the condition, so a condition that is met on the last
            // round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(0);
            try {
                // The short real sleep gives background threads time to finish and post their
                // results before the next round.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued work and answers settle for a while (for asserting that something does not happen). */
    protected void settle() {
        // Runs for a fixed 1.5 seconds of wall time with no early exit, so a request or answer
        // that would arrive has time to do so before the caller asserts nothing changed.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks a view, moving the clock past the app's double-click guard first. */
    protected void click(View view) {
        // The clock is moved 600 ms ahead before each click, so clicks in quick succession in a
        // test are not dropped as repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns false when the view has no click listener, so clicking a view the
        // app never wired fails here.
        assertTrue("not clickable: " + view, view.performClick());
        // Work that the click handler posted runs before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with the id's resource name instead of a NullPointerException later
        // on.
        assertNotNull("no view " + app.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /** Launches the app the way the launcher does; consent given before unless the test wants the dialog. */
    protected IndexActivity launch(boolean consented) {
        // Only true writes the flag; with false the stored value is left as it is.
        if (consented) SharedPreferencesUtil.getInstance(app).setHasShowysxy(true);
        // The package's own launch intent gives IndexActivity the intent a launcher start carries.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate, resume and visible, and the controller is kept so
        // returnToIndex can drive this same instance later.
        indexController = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        return indexController.get();
    }

    /** The launched IndexActivity's controller (set by launch). */
    protected ActivityController<IndexActivity> indexController;

    /** IndexActivity back in front after a screen it started closed: stop and start it again (its tab reloads). */
    protected void returnToIndex() {
        // Needs an earlier launch, because indexController is null until then; this is the order
        // of calls an activity gets when one started on top of it finishes.
        indexController.pause().stop().restart().start().resume();
    }

    /** Launches with consent and waits until the main page is shown, the account is made and the calendar is in. */
    protected IndexActivity launchToMainPage() {
        IndexActivity index = launch(true);
        // All four must hold: the splash panel hidden, a user id saved, calendar data written to
        // the database and a listener on ll_menu_index; checking only some would let a test act
        // before the app is ready.
        waitFor("main page", () -> index.findViewById(R.id.ll_splashad).getVisibility() != View.VISIBLE
                && !SharedPreferencesUtil.getInstance(app).getUserid().isEmpty()
                && SharedPreferencesUtil.getInstance(app).getCalendarDataIntoDatabase()
                && index.findViewById(R.id.ll_menu_index).hasOnClickListeners());   // startMainPage ran
        return index;
    }

    /** Starts the activity that `from` asked to start, with its intent. */
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // claimed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        // The activity is built from the captured intent so its extras reach it; its controller is
        // not kept, so it cannot later be paused or stopped.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        return controller.get();
    }

    /** WeChat answers the sign-in request: its SendAuth.Resp goes to the app's entry activity. */
    protected void signIn(String code) {
        // The entry activity is only created and then given the answer through onResp directly.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK together with a code makes up a successful answer, and the code is what the
        // server is checked for afterwards.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        // The id is read before the wait, so the check looks up the account that existed when
        // sign-in began.
        String uid = userid();
        // Done only when the app has stored its sign-in flag and the server has recorded this
        // exact code as the user's wxcode.
        waitFor("signed in", () -> SharedPreferencesUtil.getInstance(app).getIsWxLogin()
                && code.equals(server.user(uid).get("wxcode")));
    }

    /** VIP as a paying user gets it: WeChat sign-in, an order paid on the server, then the My page's own VIP check. */
    protected void becomeVip() {
        // Order matters: sign-in comes first so post sends the signed-in token, the order must
        // exist before markOrdersPaid, and MyActivity is set up last so its check finds the paid
        // order.
        signIn("authcode9999");
        post("/miniapp/com/vip/pay/wx/createOrder.ashx", "", "waresid", "1");
        server.markOrdersPaid(userid());
        Robolectric.buildActivity(MyActivity.class).setup();
        waitFor("VIP from the server", () -> SharedPreferencesUtil.getInstance(app).getIsVip());
    }

    /** Sends a dsr.ashx action to the backend stand-in as the app's current user (to prepare server data). */
    protected com.google.gson.JsonObject dsr(String action, String... kv) {
        // Returns the parsed JSON answer, so a test can read ids the server gave out, such as
        // classid or qid.
        return post("/miniapp/dsr/dsr.ashx", action, kv);
    }

    private com.google.gson.JsonObject post(String path, String action, String... kv) {
        try {
            // Every request carries the userid and token currently stored in
            // SharedPreferencesUtil, so it acts for the account the app is using; action goes in
            // unencoded.
            StringBuilder form = new StringBuilder("action=" + action + "&userid=" + userid()
                    + "&token=" + SharedPreferencesUtil.getInstance(app).getToken());
            // kv holds name and value pairs, where names go in as given and only values are
            // URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException. For example,
            // dsr("addClass", "classname", "a b") sends
            // action=addClass&userid=…&token=…&classname=a+b.
            for (int i = 0; i < kv.length; i += 2) {
                form.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            java.net.URLConnection c = new java.net.URL(BackendStandIn.ADDRESS + path).openConnection();
            // setDoOutput makes the connection send the form as a POST body.
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
                // The \A delimiter makes next return the whole body; an empty body throws
                // NoSuchElementException, and a body that is not a JSON object throws from
                // getAsJsonObject.
                return com.google.gson.JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // I/O failures become unchecked, so tests need not declare them.
            throw new RuntimeException(e);
        }
    }

    protected String userid() {
        // Empty until the app has made its account; launchToMainPage waits for it to become
        // non-empty.
        return SharedPreferencesUtil.getInstance(app).getUserid();
    }

    protected String toast() {
        // Only the latest toast is kept here, so an earlier toast with the same text can satisfy a
        // check unless ShadowToast is reset.
        return ShadowToast.getTextOfLatestToast();
    }
}
