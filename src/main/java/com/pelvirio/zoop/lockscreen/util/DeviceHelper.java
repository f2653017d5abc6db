package com.pelvirio.zoop.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** Applies the status bar settings to the lock screen's window; holds the LockManager. */
public final class DeviceHelper {

    private static DeviceHelper instance;
    private static LockManager lockManager;

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) instance = new DeviceHelper();
        return instance;
    }

    public static synchronized LockManager getLockManager(Context context) {
        if (lockManager == null) lockManager = new LockManager();
        return lockManager;
    }

    public void init(Activity activity) {
        LockPreferences prefs = new LockPreferences(activity);
        if (!prefs.booleanField("showStatusBar", true).get())
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else if (isStatusBarTranslucent(activity))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public boolean isStatusBarTranslucent(Activity activity) {
        LockPreferences prefs = new LockPreferences(activity);
        return Build.VERSION.SDK_INT >= 19 && prefs.booleanField("showStatusBar", true).get()
                && prefs.booleanField("transparentStatusBar", true).get();
    }

    public int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
