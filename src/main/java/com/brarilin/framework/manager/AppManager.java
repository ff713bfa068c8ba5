package com.brarilin.framework.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open screens. BaseActivity adds each screen when it is created and removes it when
 * it is destroyed, so the last entry is the screen on top.
 */
public class AppManager {

    private static final AppManager sAppManager = new AppManager();

    private final Stack<WeakReference<Activity>> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sAppManager;
    }

    public void addActivity(WeakReference<Activity> activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(WeakReference<Activity> activity) {
        mActivityStack.remove(activity);
    }

    public Stack<WeakReference<Activity>> getStack() {
        return mActivityStack;
    }

    /**
     * The screen on top, or null when no screen is open.
     */
    public Activity getTopActivity() {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // a copy: a screen may take itself off the stack as it finishes
        for (WeakReference<Activity> reference : new ArrayList<>(mActivityStack)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }
}
