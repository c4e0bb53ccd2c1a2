/*
 * JUnit class with a main entry point: main runs the launch test and exits with 0 on success and 1
 * on failure. launch starts BackendStandIn, resolves the manifest's launcher activity, builds it
 * through its full setup, then drains the main looper for a few seconds so background replies can
 * land. It then prints the visible view tree of the activity and of each showing dialog. print
 * walks the tree depth-first and writes only views that have an app resource id or non-empty text.
 */
package com.lz.localgamedsryjnr;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. Robolectric is the device; the app is launched through its manifest's launcher
 * intent with its real Application, against the backend stand-in, and what the screen shows is printed. It presses
 * nothing. Run with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        BackendStandIn.start();
        // The lifecycle provider is set up before the launcher activity is built, so it is in
        // place when app code runs during setup.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of idle plus a 100 ms sleep give work on other threads about five seconds
        // to post results back to the main looper; the final idle runs anything posted during the
        // last sleep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // getShownDialogs includes dialogs that were later dismissed, so isShowing keeps only the
        // ones still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is the app's resource package byte (0x7f) are named: View.NO_ID
        // is negative and generated ids have a zero top byte, and asking getResourceEntryName
        // about those would throw.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + (id != null ? "#" + id + " " : "") + text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented one level more only below a view that printed an id, so
                // the output nests by named views and anonymous wrappers add no depth.
                print(group.getChildAt(i), id != null ? indent + "  " : indent);
            }
        }
    }
}
