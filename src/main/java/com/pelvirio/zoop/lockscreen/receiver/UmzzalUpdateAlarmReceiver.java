/*
 * Handles the scheduled umzzal-update alarm: it acts only on the action AlarmScheduler builds for
 * that alarm, then, if daily updates, the lock and agreement are all enabled, starts
 * UmzzalUpdateService twice, first to delete and then to load.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvirio.zoop.lockscreen.service.UmzzalService;
import com.pelvirio.zoop.lockscreen.service.UmzzalUpdateService;
import com.pelvirio.zoop.lockscreen.util.AlarmScheduler;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class UmzzalUpdateAlarmReceiver extends BroadcastReceiver {

    private static final String logTag = UmzzalUpdateAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = AlarmScheduler.buildAction(context, AlarmScheduler.AlarmType.UMZZAL_UPDATE);
        if (action == null || action.isEmpty()) return;
        // A null intent action makes equals return false, so unrelated or action-less broadcasts
        // are ignored.
        if (!action.equals(intent.getAction())) return;
        LockPreferences prefs = new LockPreferences(context);
        boolean updateUmzzalEveryDay = prefs.booleanField("updateUmzzalEveryDay"
                , true).get();
        boolean userLock = prefs.booleanField("userLock", true).get();
        boolean paperAgree = prefs.booleanField("paperAgree", false).get();
        // Agreement defaults to false, so updates stay off until paperAgree is stored as true.
        if (updateUmzzalEveryDay && userLock && paperAgree) {
            UmzzalUpdateService.start(context, UmzzalService.UmzzalAction.DELETE_NEW);
            UmzzalUpdateService.start(context, UmzzalService.UmzzalAction.LOAD_NEW);
        }
    }
}
