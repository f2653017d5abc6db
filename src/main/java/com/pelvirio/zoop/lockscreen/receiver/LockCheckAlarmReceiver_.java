/*
 * Main-thread wrapper for LockCheckAlarmReceiver. Each @UiThread method is overridden to post the
 * parent's body to a Handler on the main looper, so the caller returns at once and the real work
 * runs later on the UI thread.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LockCheckAlarmReceiver_ extends LockCheckAlarmReceiver {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void postLockStateEvent() {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                LockCheckAlarmReceiver_.super.postLockStateEvent();
            }
        });
    }

    @Override
    public final void showRewardExpiredNotification(final Context context, final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                LockCheckAlarmReceiver_.super.showRewardExpiredNotification(context, count);
            }
        });
    }
}
