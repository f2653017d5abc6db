package com.pelvirio.zoop.lockscreen.util;

import android.os.PowerManager;

/** The wake lock the screen-off test holds between broadcasts. */
public final class CpuWakeLock {

    public static PowerManager.WakeLock wakeLock;

    private CpuWakeLock() {
    }
}
