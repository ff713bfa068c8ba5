package com.brarilin.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    /**
     * 老版页面的叫法
     */
    public static AppManager getAppManager() {
        return sAppManager;
    }

    /**
     * 栈里还开着的某类页面（最上面的一个），没有则为 null
     */
    public static Activity getActivity(Class<?> cls) {
        for (int i = sAppManager.mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = sAppManager.mActivityStack.get(i).get();
            if (activity != null && activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 重新启动：关掉所有页面，从启动页开始
     */
    public void restartAPP(Context context) {
        finishAllActivity();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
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
