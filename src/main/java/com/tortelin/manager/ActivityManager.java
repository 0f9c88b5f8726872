package com.tortelin.manager;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.tortelin.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's running activities (the BaseActivity ones the application registers), oldest
 * first, so code without an activity at hand can reach the top or main screen or close them all.
 * Used on the main thread only.
 */
public class ActivityManager {
    private static volatile ActivityManager instance;

    /**
     * Running activities in start order; the last one is on top.
     */
    public final List<Activity> runningActivityList = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager get() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !runningActivityList.contains(activity)) {
            runningActivityList.add(activity);
        }
    }

    /**
     * Safe to call more than once for the same activity (finish and destroy both call it).
     */
    public void removeActivity(Activity activity) {
        runningActivityList.remove(activity);
    }

    /**
     * The most recently started activity still running, or null.
     */
    @Nullable
    public Activity getTopActivity() {
        return runningActivityList.isEmpty() ? null : runningActivityList.get(runningActivityList.size() - 1);
    }

    /**
     * The running main screen, or null when it is not open.
     */
    @Nullable
    public MainActivity getMainActivity() {
        for (int i = runningActivityList.size() - 1; i >= 0; i--) {
            Activity activity = runningActivityList.get(i);
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }

    /**
     * Finishes every running activity.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(runningActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        runningActivityList.clear();
    }

    /**
     * Finishes every running activity except the main screen, which then comes back on top.
     */
    public void finishAllActivityButMain() {
        for (Activity activity : new ArrayList<>(runningActivityList)) {
            if (activity instanceof MainActivity) continue;
            if (!activity.isFinishing()) {
                activity.finish();
            }
            runningActivityList.remove(activity);
        }
    }
}
