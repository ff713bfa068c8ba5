/*
 * Unlike the SDK, which records events such as $AppClick, these hooks send nothing; describe names
 * a view by resource entry name, else class name without id, else raw id.
 */
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

/*
 * Stand-in for the SensorsData analytics SDK: the automatic tracking calls in clicks and fragment
 * callbacks. There is no analytics service here; each event is only written to the log (tag
 * "SensorsData").
 */
public class SensorsDataAutoTrackHelper {

    private static final String TAG = "SensorsData";

    public static void trackViewOnClick(View view) {
        Log.d(TAG, "click " + describe(view));
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        Log.d(TAG, "radio group " + describe(view) + " checked " + checkedId);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        Log.d(TAG, "fragment " + name(fragment) + " visible " + isVisibleToUser);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        Log.d(TAG, "fragment " + name(fragment) + " view created");
    }

    public static void trackFragmentResume(Object fragment) {
        Log.d(TAG, "fragment " + name(fragment) + " resumed");
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        Log.d(TAG, "fragment " + name(fragment) + " hidden " + hidden);
    }

    private static String name(Object fragment) {
        return fragment == null ? "null" : fragment.getClass().getName();
    }

    private static String describe(View view) {
        if (view == null) {
            return "null";
        }
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
