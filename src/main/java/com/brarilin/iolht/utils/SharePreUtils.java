package com.brarilin.iolht.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarilin.iolht.core.IolHt;

/**
 * The SDK's own preferences file, on the context given to IolHt.init.
 */
public class SharePreUtils {
    private static final String NAME = "iol_ht_sdk";

    public static SharedPreferences getSharePre() {
        return IolHt.getInstance().mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
