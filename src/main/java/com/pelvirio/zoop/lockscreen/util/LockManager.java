package com.pelvirio.zoop.lockscreen.util;

import android.app.Activity;
import android.view.WindowManager;

/** Keeps the activity that holds the lock (lock screen, pattern screen) shown over the keyguard. */
public final class LockManager {

    private Activity activity;

    public void attach(Activity activity) {
        bind(activity);
        enableLock(activity);
    }

    public void bind(Activity activity) {
        this.activity = activity;
    }

    public void detach(Activity activity) {
        disableLock(activity);
        if (this.activity == activity) this.activity = null;
    }

    public void enableLock(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public void disableLock(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
