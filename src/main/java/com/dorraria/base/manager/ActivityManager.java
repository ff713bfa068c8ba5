/*
 * Process-wide registry of live BaseActivity instances, kept in push order so the most recent one
 * sits at the end. Activities are added with push and removed with pop; close and closeAll also
 * finish activities and drop them from the registry.
 */
package com.dorraria.base.manager;

import android.app.Activity;

import com.dorraria.base.BaseActivity;
import com.brarilin.iolht.utils.log.LogUtils;

import java.util.ListIterator;
import java.util.Stack;

public class ActivityManager {

    private Stack<BaseActivity> stacks = new Stack<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingleHolder {
        public static ActivityManager activityManager = new ActivityManager();
    }

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return SingleHolder.activityManager;
    }


    public void push(BaseActivity baseActivity) {
        stacks.push(baseActivity);
    }

    public void pop(BaseActivity baseActivity) {
        // Removes the first equal entry wherever it sits, not only the top; an absent entry is
        // ignored.
        stacks.remove(baseActivity);
    }

    public void close(Class cla) {
        // Scans from the oldest entry, so with several instances of the class only the earliest
        // pushed one is finished.
        for (ListIterator<BaseActivity> iterator = stacks.listIterator(); iterator.hasNext(); ) {
            final Activity activity = iterator.next();
            if (null != activity) {
                // Class names are compared exactly, so subclasses of cla do not match.
                if (activity.getClass().getName().equals(cla.getName())) {
                    activity.finish();
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public BaseActivity top() {
        if (stacks.size() > 0) {
            // The last element is the most recently pushed; null is returned when the registry is
            // empty.
            return stacks.get(stacks.size() - 1);
        }
        return null;
    }

    public void closeAll() {
        try {
            for (ListIterator<BaseActivity> iterator = stacks.listIterator(); iterator.hasNext(); ) {
                final Activity activity = iterator.next();
                if (null != activity) {
                    activity.finish();
                }
                // The entry is removed even when null, so the registry is empty after a full pass.
                iterator.remove();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
}
