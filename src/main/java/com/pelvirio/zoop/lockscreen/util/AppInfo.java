package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version of the installed app, from the PackageManager.
 */
public final class AppInfo {

    private AppInfo() {
    }

    private static PackageInfo info(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return info(context).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return info(context).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
