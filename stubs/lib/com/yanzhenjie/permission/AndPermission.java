// Stand-in for the AndPermission library: only the members this app calls.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndPermission {
    /** 所有权限都已授予时为 true */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
