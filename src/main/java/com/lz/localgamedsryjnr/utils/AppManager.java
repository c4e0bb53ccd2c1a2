/*
 * Process-wide registry of live activities. Activities add themselves and remove themselves, and
 * getActivity searches the list for one instance of a class. All access is synchronized on the
 * single instance, so the list is never read while another thread changes it.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static final AppManager mInstance = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return mInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 返回最近加入且仍存活的该类 Activity，没有则返回 null
     */
    public synchronized Activity getActivity(Class<?> cls) {
        // Walking from the end returns the newest entry first when several instances of the same
        // class are registered.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            // Exact class comparison, so subclasses do not match. Finishing or destroyed instances
            // are skipped even if they were never removed.
            if (activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
