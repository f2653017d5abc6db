/*
 * Decides whether to start the lock service and show the lock screen, gating both on stored user
 * preferences and on no call being active.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvirio.zoop.lockscreen.activity.LockActivity;
import com.pelvirio.zoop.lockscreen.service.LockService_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ServiceUtils;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class LockReceiver extends BroadcastReceiver {

    private static final String logTag = LockReceiver.class.getSimpleName();

    LockPreferences prefs;

    @SuppressLint("InlinedApi")
    final void setUpLock(Context context) {
        if (context != null) {
            // Preferences are created lazily on first use and reused by later calls on this
            // receiver instance.
            if (prefs == null) {
                prefs = new LockPreferences(context);
            }
            PhonecallReceiver.logCallState("LockReceiver, setUpLock");
            boolean isUserLockOn = prefs.booleanField("userLock", true).get();
            boolean isPaperAgree = prefs.booleanField("paperAgree", false).get();
            // Lock defaults to on but agreement defaults to off, so nothing happens until
            // paperAgree is stored as true; an active call also suppresses both steps.
            if (isUserLockOn && isPaperAgree && !PhonecallReceiver.isInCall()) {
                if (!ServiceUtils.isServiceRunning(context, LockService_.class.getName())) {
                    LockService_.intent(context.getApplicationContext()).start();
                }
                // Any failure launching the activity is ignored, after the service start above.
                try {
                    LockActivity.launchSafely(context);
                } catch (Throwable t) {
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
