package com.brarilin.iolht.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.brarilin.iolht.core.IolHt;

/**
 * Whether the app holds permissions; checked on the context given to IolHt.init.
 */
public class PermissionCheckUtils {

    public static boolean checkPermissionAt(String permission) {
        return ContextCompat.checkSelfPermission(IolHt.getInstance().mContext, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every one of them is granted.
     */
    public static boolean checkPermissionsAt(String[] permissions) {
        for (String permission : permissions) {
            if (!checkPermissionAt(permission)) {
                return false;
            }
        }
        return true;
    }
}
